/*
 * Button helpers that switch the enabled state and the text color. The private originalTextColors
 * caches the first text colors it sees in a view tag, storing the current colors on first use so
 * that later resets restore them.
 */
@file:JvmName("PickerAddButtonStyleKt")

package com.miui.personalassistant.picker.business.detail.widget

import android.content.res.ColorStateList
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.miui.personalassistant.R
import miuix.appcompat.widget.Button

private val Button.originalTextColors: ColorStateList
    get() {
        @Suppress("RemoveRedundantQualifierName")
        var originalTextColors = this.getTag(R.id.pa_add_button_original_text_colors)
            as? ColorStateList
        if (originalTextColors == null) {
            originalTextColors = this.textColors ?: ColorStateList.valueOf(this.currentTextColor)
            this.setTag(R.id.pa_add_button_original_text_colors, originalTextColors)
        }
        return originalTextColors
    }

/**
 * originalTextColors is read first, so the cache holds the colors from before this call. An
 * explicit color resource overrides everything else. Otherwise false applies pa_white_30, and true
 * or null restores the cached colors.
 */
fun Button.updateStyle(enable: Boolean? = null, @ColorRes textColorResId: Int? = null) {
    val originalTextColors = this.originalTextColors
    if (enable != null) {
        isEnabled = enable
    }
    if (textColorResId != null) {
        setTextColor(ContextCompat.getColor(this.context, textColorResId))
        return
    }
    if (enable == false) {
        setTextColor(ContextCompat.getColor(this.context, R.color.pa_white_30))
    } else {
        setTextColor(originalTextColors)
    }
}

/**
 * Forwards only the enabled flag, so stack buttons never get a custom color resource.
 */
fun Button.updateStyleForStack(enable: Boolean? = null) {
    updateStyle(enable)
}
