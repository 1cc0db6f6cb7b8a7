/*
 * Builds the widget view from the 2x2 IoT layout through BaseRemoteView, with helpers that tint
 * the progress bar and the background container. Each helper wraps one color in a ColorStateList
 * and applies it by method name, only on API S and later. On older versions the call is skipped
 * and the layout's own colors stay. updateViews only sets a content description on the image.
 */
package com.miui.personalassistant.service.zalneza.iot.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Build
import androidx.annotation.ColorRes
import com.miui.personalassistant.R
import com.miui.personalassistant.service.zalneza.common.ui.BaseRemoteView

class IotRemoteView(context: Context, placeHolder: String) :
    BaseRemoteView(context, placeHolder, R.layout.pa_widget_iot_2x2) {

    companion object {
        const val TAG = "ZalneZa_IotRemoteView"
    }

    /**
     * Always true for this view.
     */
    override val enabled: Boolean = true

    fun setIndeterminateWhite() {
        // A fixed white, unlike setIndeterminateTint, which resolves a color resource through the
        // context.
        val colorStateList = ColorStateList.valueOf(Color.parseColor("#FFFFFF"))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            setColorStateList(R.id.iotPb, "setIndeterminateTintList", colorStateList)
        }
    }

    fun setIndeterminateTint(@ColorRes id: Int) {
        // Resolves the resource with context.getColor, so the id must be a color resource.
        val color = context.getColor(id)
        val colorStateList = ColorStateList.valueOf(color)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            setColorStateList(R.id.iotPb, "setIndeterminateTintList", colorStateList)
        }
    }

    fun setBackgroundTint(@ColorRes id: Int) {
        val updateBgColor = context.getColor(id)
        val colorStateList = ColorStateList.valueOf(updateBgColor)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Targets the container iotFL rather than the progress bar iotPb.
            setColorStateList(R.id.iotFL, "setBackgroundTintList", colorStateList)
        }
    }

    override fun updateViews() {
        setContentDescriptionRes(R.id.iotIv, R.string.pa_widget_button_description)
    }
}
