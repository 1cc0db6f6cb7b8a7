/*
 * Restyles a button between an enabled and a disabled look by swapping its background drawable and
 * text color from resources. Both update methods share the stored flag, so passing null re-applies
 * the last state. Only the stack variant also changes whether the view is actually enabled; the
 * other changes appearance only and accepts a text color override.
 */
package com.miui.personalassistant.picker.business.detail.widget

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.ColorRes
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import com.miui.personalassistant.R

class PickerAddWidgetCompatButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatButton(context, attrs) {

    /**
     *  是否显示为可用样式
     */
    private var mEnable : Boolean = true

    /**
     * A null enable keeps the stored state. A non-null textColorRes replaces the state-based text
     * color, so updateStyle(false, c) gives the unable background but color c.
     */
    public fun updateStyle(enable : Boolean? = null, @ColorRes textColorRes: Int? = null) {
        enable?.let {
            mEnable = enable
        }
        this@PickerAddWidgetCompatButton.background = ContextCompat.getDrawable(
            context,
            if (mEnable)
                 R.drawable.pa_picker_detail_bottom_bt
            else
                 R.drawable.pa_picker_detail_bottom_bt_unable
        )

            setTextColor(
                ContextCompat.getColor(
                    context,
                    textColorRes
                        ?: if (mEnable)
                            R.color.miuix_appcompat_white
                        else
                            R.color.pa_white_100
                )
            )
    }

    public fun updateStyleForStack(enable : Boolean? = null) {
        enable?.let {
            mEnable = enable
            // This runs only when a new state is passed, so a null call leaves clickability
            // untouched.
            setEnabled(mEnable)
        }
        // Unlike updateStyle, the disabled look uses stack-specific resources, and the text color
        // cannot be overridden.
        this@PickerAddWidgetCompatButton.background = ContextCompat.getDrawable(
            context,
            if (mEnable)
                R.drawable.pa_picker_detail_bottom_bt
            else
                R.drawable.pa_picker_stack_bottom_bt_unable
        )
        setTextColor(
            ContextCompat.getColor(
                context,
                if (mEnable)
                    R.color.miuix_appcompat_white
                else
                    R.color.pa_text_color_light_black_30_night_white_30
            )
        )
    }
}
