/*
 * An ImageView that can make its height follow its measured width according to a width-to-height
 * ratio, keeping the width the superclass measured.
 */
package com.miui.personalassistant.maml.edit.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

@SuppressLint("AppCompatCustomView")
class FenriLiaImageView : ImageView {

    /**
     * -1 means no ratio is set. Any value of 0 or below leaves the superclass measurement
     * unchanged.
     */
    private var widthHeightRatio = -1f

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (widthHeightRatio > 0f) {
            // For example, a width of 300 with a ratio of 1.5 gives a height of 200. toInt
            // truncates, so 301 / 1.5 also gives 200.
            setMeasuredDimension(
                measuredWidth,
                (measuredWidth / widthHeightRatio).toInt()
            )
        }
    }

    /**
     * Nothing here requests a layout, so the ratio takes effect on the next measure pass.
     */
    fun setWidthHeightRatio(ratio: Float) {
        widthHeightRatio = ratio
    }
}
