/*
 * Lets a frame layout fade out its top part. Mask geometry lives in a ClipMaskRenderer. Each
 * setter normalizes its value, returns early if nothing changed, and otherwise invalidates the
 * view. When drawing, children below the clip boundary are drawn directly. Children above it are
 * drawn into an offscreen layer, where the renderer's erasing gradient is applied.
 */
package com.miui.personalassistant.picker.views

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.FrameLayout
import app.floating2.ClipContainer
import androidx.core.math.MathUtils

class ClipMaskFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), ClipContainer {
    private val renderer = ClipMaskRenderer(context)

    override fun setClipRatio(clipRatio: Float) {
        // Keeps the ratio within 0..1, so 1.5 is stored as 1 and -0.2 as 0.
        val newRatio = MathUtils.clamp(clipRatio, 0f, 1f)
        if (renderer.clipRatio == newRatio) {
            return
        }
        renderer.clipRatio = newRatio
        invalidate()
    }

    fun setClipHeight(clipHeight: Int) {
        if (renderer.clipHeight == clipHeight) {
            return
        }
        renderer.clipHeight = clipHeight
        invalidate()
    }

    fun setFadeHeight(fadeHeight: Int) {
        // Negative fade heights are stored as 0.
        val normalizedHeight = if (fadeHeight < 0) 0 else fadeHeight
        if (renderer.fadeHeight == normalizedHeight) {
            return
        }
        renderer.fadeHeight = normalizedHeight
        invalidate()
    }

    fun setSolidBottom(solidBottom: Int) {
        if (renderer.solidBottom == solidBottom) {
            return
        }
        renderer.solidBottom = solidBottom
        invalidate()
    }

    fun setMaskProfile(profile: ClipMaskRenderer.MaskProfile) {
        if (renderer.maskProfile == profile) {
            return
        }
        renderer.maskProfile = profile
        invalidate()
    }

    override fun dispatchDraw(canvas: Canvas) {
        // The mask is applied only when both clipRatio and clipHeight are positive and the view
        // has a size. Otherwise children draw normally.
        if (!(renderer.clipRatio > 0f && renderer.clipHeight > 0) || width <= 0 || height <= 0) {
            super.dispatchDraw(canvas)
            return
        }

        val clipHeight = renderer.computeClipHeight(height)
        // Example: height 1000 and boundary 488 draw rows 488..1000 here without a mask. A
        // boundary of 0 or of the full height skips this pass.
        if (clipHeight in 1 until height) {
            val saveCount = canvas.save()
            canvas.clipRect(0, clipHeight, width, height)
            super.dispatchDraw(canvas)
            canvas.restoreToCount(saveCount)
        }
        val contentBottom = if (clipHeight in 1 until height) clipHeight else height
        // The layer covers only rows above the boundary, so the DST_OUT mask erases children there
        // and not the rows drawn above. If the boundary is outside 1 until height, the whole view
        // goes through the layer.
        val saveLayerCount = canvas.saveLayer(0.0f, 0.0f, width.toFloat(), contentBottom.toFloat(), null)
        super.dispatchDraw(canvas)
        renderer.drawMask(canvas, width, height)
        canvas.restoreToCount(saveLayerCount)
    }
}
