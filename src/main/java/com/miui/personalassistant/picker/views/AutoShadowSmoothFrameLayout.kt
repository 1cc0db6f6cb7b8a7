/*
 * Darkens the drawn children with a black overlay whose alpha follows
 * mNextActivityAnimationProgress, and redraws whenever the progress is set.
 */
package com.miui.personalassistant.picker.views

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import miuix.smooth.SmoothFrameLayout2

class AutoShadowSmoothFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SmoothFrameLayout2(context, attrs, defStyleAttr) {

    /**
     * Maps progress to overlay alpha: 1.0 gives alpha 130, 0.5 gives 65, and 0 draws nothing
     * visible.
     */
    var mNextActivityAnimationProgress = 0.0f
        @JvmName("setNextActivityAnimationProgress")
        set(value) {
            field = value
            invalidate()
        }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        canvas.drawARGB((130 * this.mNextActivityAnimationProgress).toInt(), 0, 0, 0)
    }
}
