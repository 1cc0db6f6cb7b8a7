/*
 * Image view that can draw a colour swatch in place of its image. When the colour string parses to
 * a colour other than white, onDraw fills a circle and outlines it with strokeColor. Otherwise it
 * draws the image as usual. Radius comes from onSizeChanged, and strokeColor is reloaded from
 * resources on configuration change.
 */
package com.miui.personalassistant.picker.views.filter

import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.util.AttributeSet

import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

import com.miui.personalassistant.R
import com.miui.personalassistant.utils.DebugLog

class FilterPopItemIconView @JvmOverloads constructor(
    context: Context,
    attributes: AttributeSet? = null
) : AppCompatImageView(context, attributes) {

    private val paint = Paint().apply {
        isAntiAlias = true
        strokeWidth = 1.5f
    }

    private var showColor: String = ""

    /** The colour drawn as a filled circle in place of the image; set after the image, or it is cleared. */
    var color: String
        get() = showColor
        set(value) {
            showColor = value
        }
    /**
     * Half the shorter side, so a 48 × 40 view gets a radius of 20.
     */
    private var radius: Float = 0f
    @ColorInt
    private var strokeColor: Int = ContextCompat.getColor(context, R.color.pa_text_color_light_black_10_night_white_10)

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        showColor = ""
    }

    override fun setImageBitmap(bm: Bitmap?) {
        super.setImageBitmap(bm)
        showColor = ""
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        radius = Math.min(width, height) / 2f
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        strokeColor = ContextCompat.getColor(context, R.color.pa_text_color_light_black_10_night_white_10)
    }

    override fun onDraw(canvas: Canvas) {
        @ColorInt
        val color = try {
            // An empty string, an unparseable string or white all fall through to the normal image
            // draw, so a pure white swatch is never drawn.
            if (showColor.isNotEmpty()) Color.parseColor(showColor) else Color.WHITE
        } catch (ex: Exception) {
            DebugLog.log("FilterPopItemIconView", "parse show color{ $showColor } failed !")
            Color.WHITE
        }

        if (color == Color.WHITE) {
            super.onDraw(canvas)
        } else {
            paint.color = color
            paint.style = Paint.Style.FILL
            canvas.drawCircle(width / 2f, height / 2f, radius, paint)

            // The outline radius is reduced by the 1.5 stroke width, so the centred stroke stays
            // inside the filled circle's edge.
            paint.color = strokeColor
            paint.style = Paint.Style.STROKE
            canvas.drawCircle(
                width / 2f,
                height / 2f,
                radius - paint.strokeWidth,
                paint
            )
        }
    }
}
