/*
 * A LinearLayout whose corner radius, border stroke and starting translationZ are held in a
 * ShadowHelper. The constructor reads the radius, stroke width and stroke color from attributes
 * and clips to a rounded outline when the radius is positive. It builds a stroke paint only when
 * width and color are both set, and records the translationZ. dispatchDraw strokes the border over
 * the children, and the setters update the helper's values and the paint.
 */
package com.miui.personalassistant.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.LinearLayout
import com.miui.personalassistant.utils.CornerOutlineProvider
import shadow.AccessibleViewGroup
import shadow.ShadowCornerDelegate
import shadow.ShadowHelper
import widget.StyleableIds

open class ShadowLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr),
    ShadowCornerDelegate, AccessibleViewGroup {

    private val shadowHelper: ShadowHelper? = ShadowHelper()

    init {
        context.obtainStyledAttributes(attrs, StyleableIds.attrsGroup8).apply {
            shadowHelper?.run {
                // Missing attributes leave -1 here, and nothing resets them, so getCornerRadius
                // and getStrokeWidthFloat return -1 for such a view.
                cornerRadius = getDimension(0, -1f)
                strokeWidth = getDimension(2, -1f)
                strokeColor = getColor(1, 0)
            }
            recycle()
        }

        shadowHelper?.run {
            if (cornerRadius > 0) {
                val outlineProvider = CornerOutlineProvider(cornerRadius)
                setOutlineProvider(outlineProvider)
                clipToOutline = true
            }

            if (strokeWidth > 0 && strokeColor != 0) {
                strokePaint = Paint().apply {
                    isAntiAlias = true
                    isDither = true
                    style = Paint.Style.STROKE
                    strokeWidth = this@run.strokeWidth
                    color = strokeColor
                }
            }

            initialTranslationZ = getTranslationZ()
        }
    }

    /**
     * Final, so subclasses keep the border drawn over the children. A radius of 0 or -1 gives a
     * square border.
     */
    final override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)

        shadowHelper?.run {
            strokePaint?.let {
                val width = canvas.width.toFloat()
                val height = canvas.height.toFloat()
                val radius = cornerRadius

                if (radius <= 0) {
                    // no radius
                    canvas.drawRect(0f, 0f, width, height, it)
                } else {
                    canvas.drawRoundRect(0f, 0f, width, height, radius, radius, it)
                }
            }
        }
    }

    fun getCornerRadius(): Float {
        return shadowHelper?.cornerRadius ?: 0f
    }

    override fun setCornerRadius(newCornerRadius: Float) {
        shadowHelper?.run {
            // A non-positive value is stored as 0 and removes both the outline and the clipping. A
            // positive one installs a fresh provider on every call.
            if (newCornerRadius > 0) {
                cornerRadius = newCornerRadius

                val outlineProvider = CornerOutlineProvider(cornerRadius)
                setOutlineProvider(outlineProvider)
                clipToOutline = true
            } else {
                cornerRadius = 0f

                setOutlineProvider(null)
                clipToOutline = false
            }
        }
    }

    fun getInitialTranslationZ(): Float {
        return shadowHelper?.initialTranslationZ ?: 0f
    }

    fun setStrokeWidthFloat(width: Float) {
        shadowHelper?.run {
            strokeWidth = width
            // Only an existing paint is updated. If the constructor built none, the width is
            // stored but no border appears, and no redraw is requested here.
            strokePaint?.strokeWidth = strokeWidth
        }
    }

    fun getStrokeWidthFloat(): Float {
        return shadowHelper?.strokeWidth ?: 0f
    }

    fun setStrokeColor(color: Int) {
        shadowHelper?.run {
            strokeColor = color
            // As with the width, when there is no paint, the color is only stored.
            strokePaint?.color = strokeColor
        }
    }

    fun getStrokeColor(): Int {
        return shadowHelper?.strokeColor ?: 0
    }
}
