/*
 * Keeps the inherited stroke width at a whole number of pixels, rounding it after construction and
 * after every setStrokeWidth call.
 */
package com.miui.personalassistant.picker.views

import android.content.Context
import android.util.AttributeSet
import com.miui.personalassistant.views.ShadowFrameLayout

class PickerCardShadowFrameLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ShadowFrameLayout(context, attrs, defStyleAttr) {
    init {
        roundStrokeWidth()
    }

    /**
     * Positive widths round to the nearest integer but never below 1: 2.4 gives 2 and 0.3 gives 1;
     * zero and negative widths are left as they are.
     */
    private fun roundStrokeWidth() {
        val strokeWidth = strokeWidth
        if (strokeWidth > 0) {
            if (strokeWidth == Math.round(strokeWidth).toFloat()) { // 已经是整数像素
                return
            }
            super.setStrokeWidth(Math.max(1, Math.round(strokeWidth)).toFloat())
        }
    }

    override fun setStrokeWidth(strokeWidth: Float) {
        super.setStrokeWidth(strokeWidth)
        roundStrokeWidth()
    }
}
