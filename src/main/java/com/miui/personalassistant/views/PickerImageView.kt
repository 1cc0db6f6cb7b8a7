/*
 * Shows an image with optional rounded corners and an optional border, both read from XML
 * attributes. The constructor reads the corner radius, stroke width and stroke color. It builds a
 * stroke paint only when both width and color are set, and installs a corner outline that clips
 * the view. dispatchDraw paints the border over the drawn content. setCornerRadius changes the
 * radius later, reusing the outline provider once one exists.
 */
package com.miui.personalassistant.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import com.miui.personalassistant.image.ObserveGlideLoadStatusImageView
import com.miui.personalassistant.utils.ClipShaderCompat
import com.miui.personalassistant.utils.CornerOutlineProvider
import shadow.AccessibleViewGroup
import widget.StyleableIds

class PickerImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        ObserveGlideLoadStatusImageView(context, attrs), AccessibleViewGroup {

    private var cornerRadius = 0f

    private var outlineProvider2: CornerOutlineProvider? = null

    private var strokePaint: Paint? = null

    private var strokeWidth = 0f

    private var strokeColor = 0

    init {
        if (attrs != null) {
            context.obtainStyledAttributes(attrs, StyleableIds.attrsGroup4).apply {
                cornerRadius = getDimension(0, 0f)
                strokeWidth = getDimension(2, 0f)
                strokeColor = getColor(1, 0)
                recycle()
            }
        }

        // A width or color of 0 leaves strokePaint null, and nothing else creates the paint, so no
        // border is drawn.
        if (strokeWidth > 0 && strokeColor != 0) {
            strokePaint = Paint().apply {
                isAntiAlias = true
                isDither = true
                style = Paint.Style.STROKE
                strokeWidth = this@PickerImageView.strokeWidth
                color = strokeColor
            }
        }

        applyOutline()
    }

    fun applyOutline() {
        // A zero or negative radius installs nothing and leaves outlineProvider2 null, so a later
        // setCornerRadius tries again.
        if (cornerRadius <= 0) return
        val outlineProvider = CornerOutlineProvider(cornerRadius)
        outlineProvider2 = outlineProvider
        setOutlineProvider(outlineProvider)
        clipToOutline = true
        ClipShaderCompat.setOutlineClipShaderMergeLevel(2, this)
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)

        strokePaint?.let {
            val width = canvas.width.toFloat()
            val height = canvas.height.toFloat()
            val radius = cornerRadius

            // cornerRadius is read on every draw, so the border follows setCornerRadius.
            if (radius <= 0) {
                // no radius
                canvas.drawRect(0f, 0f, width, height, it)
            } else {
                canvas.drawRoundRect(0f, 0f, width, height, radius, radius, it)
            }
        }
    }

    override fun setCornerRadius(newCornerRadius: Float) {
        cornerRadius = newCornerRadius
        val outlineProvider = outlineProvider2
        if (outlineProvider == null) {
            applyOutline()
        } else {
            // Only the provider's radius changes here; clipping stays on even for a radius of 0.
            outlineProvider.cornerRadius = newCornerRadius
        }
    }
}
