/*
 * Builds and draws a vertical gradient of black alpha with DST_OUT, which erases what is already
 * in the layer in proportion to the alpha. ClipMaskFrameLayout sets the public fields. It calls
 * computeClipHeight to find the row where the fade ends, then calls drawMask to paint a rectangle
 * from the top down to that row. The alpha table and stop layout come from the chosen MaskProfile.
 * All alphas are scaled by clipRatio. The shader is kept between draws and rebuilt only when an
 * input changes.
 */
package com.miui.personalassistant.picker.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader
import androidx.core.math.MathUtils

class ClipMaskRenderer(context: Context) {
    enum class MaskProfile {
        HOME,
        TITLE_BAR,
        TITLE_BAR_OPAQUE_TOP
    }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        // DST_OUT keeps the destination at (1 - source alpha), so alpha 255 erases fully and 0
        // leaves content untouched.
        xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
    }

    var clipRatio = 0f
    var clipHeight = 0
    var fadeHeight = Math.round(context.resources.displayMetrics.density * DEFAULT_FADE_HEIGHT_DP)
    var solidBottom = 0
    var maskProfile: MaskProfile = MaskProfile.HOME

    /**
     * Start at -1 and null, so the first drawMask always builds a shader.
     */
    private var cachedHeight = -1
    private var cachedClipHeight = -1
    private var cachedSolidBottom = -1
    private var cachedFadeHeight = -1
    private var cachedClipRatio = -1f
    private var cachedMaskProfile: MaskProfile? = null

    /**
     * Returns the row where the fade ends. The start is solidBottom (floored at 0), and the end is
     * clipHeight + fadeHeight capped at the height and kept at least at the start. Example: height
     * 1000, clipHeight 200, fadeHeight 288, solidBottom 0 gives 488. With solidBottom 600 it gives
     * 600.
     */
    fun computeClipHeight(containerHeight: Int): Int {
        val height = containerHeight
        if (height <= 0) {
            return 0
        }
        val heightFloat = height.toFloat()
        val actualHeightRatio = MathUtils.clamp(Math.max(solidBottom.toFloat(), clipHeight * 0.0f) / heightFloat, 0f, 1f)
        val endHeightRatio = (clipHeight + fadeHeight).let { if (it > height) height.toFloat() else it.toFloat() } / heightFloat
        val normalizedBottom = MathUtils.clamp(endHeightRatio, actualHeightRatio, 1f)
        // ceil rounds a fractional end up, so a partly covered row stays inside the masked region.
        return MathUtils.clamp(Math.ceil((heightFloat * normalizedBottom).toDouble()).toInt(), 0, height)
    }

    fun drawMask(canvas: Canvas, width: Int, height: Int) {
        if (width <= 0 || height <= 0) {
            return
        }
        val widthFloat = width.toFloat()
        val heightFloat = height.toFloat()
        // The second term is always zero, so the start comes from solidBottom, floored at 0.
        val startHeight = Math.max(solidBottom.toFloat(), clipHeight * 0.0f)
        val endHeight = (clipHeight + fadeHeight).let { if (it > height) height.toFloat() else it.toFloat() }
        val appliedClipRatio = clipRatio
        val startRatio = MathUtils.clamp(startHeight / heightFloat, 0f, 1f)
        val endRatio = MathUtils.clamp(endHeight / heightFloat, startRatio, 1f)
        // Floors the span at 0.0001 so that HOME stop positions still get a nonzero spread when
        // start and end are equal.
        val fadeRange = (endRatio - startRatio).coerceAtLeast(0.0001f)
        // The gradient is rebuilt only when one of its inputs has changed
        val activePaint = if (
            paint.shader != null &&
            cachedHeight == height &&
            cachedClipHeight == clipHeight &&
            cachedSolidBottom == solidBottom &&
            cachedFadeHeight == fadeHeight &&
            cachedClipRatio == appliedClipRatio &&
            cachedMaskProfile == maskProfile
        ) {
            paint
        } else {
            val alphaBase = when (maskProfile) {
                MaskProfile.HOME -> HOME_ALPHAS
                MaskProfile.TITLE_BAR -> TITLE_BAR_ALPHAS
                MaskProfile.TITLE_BAR_OPAQUE_TOP -> TITLE_BAR_OPAQUE_TOP_ALPHAS
            }
            // Each stop's alpha is round(255 × clipRatio × table alpha) in the top byte with RGB
            // zero. Example: clipRatio 0.5 and table alpha 0.70 give 89.
            val colors = IntArray(alphaBase.size) { index ->
                val alpha = Math.round(255 * appliedClipRatio * MathUtils.clamp(alphaBase[index], 0f, 1f))
                alpha shl 24
            }
            val positions = when (maskProfile) {
                // Nine positions pair with the nine HOME_ALPHAS: top, start, five interior stops
                // spread over the fade span, end, bottom. Example: start 0 and end 0.488 put the
                // first interior stop at 0.1464.
                MaskProfile.HOME -> floatArrayOf(
                    0f,
                    startRatio,
                    MathUtils.clamp(startRatio + fadeRange * HOME_STOPS[0], 0f, 1f),
                    MathUtils.clamp(startRatio + fadeRange * HOME_STOPS[1], 0f, 1f),
                    MathUtils.clamp(startRatio + fadeRange * HOME_STOPS[2], 0f, 1f),
                    MathUtils.clamp(startRatio + fadeRange * HOME_STOPS[3], 0f, 1f),
                    MathUtils.clamp(startRatio + fadeRange * HOME_STOPS[4], 0f, 1f),
                    endRatio,
                    1f
                )
                // Title bar stops are fractions of endRatio, so all 17 title bar alphas fall
                // between the top and the fade end.
                MaskProfile.TITLE_BAR, MaskProfile.TITLE_BAR_OPAQUE_TOP -> FloatArray(TITLE_BAR_STOPS.size) { index ->
                    MathUtils.clamp(TITLE_BAR_STOPS[index] * endRatio, 0f, 1f)
                }
            }
            // The gradient spans the full height with CLAMP, but the rectangle drawn below stops
            // at endRatio.
            paint.shader = LinearGradient(
                0f,
                0f,
                0f,
                heightFloat,
                colors,
                positions,
                Shader.TileMode.CLAMP
            )
            cachedHeight = height
            cachedClipHeight = clipHeight
            cachedSolidBottom = solidBottom
            cachedFadeHeight = fadeHeight
            cachedClipRatio = appliedClipRatio
            cachedMaskProfile = maskProfile
            paint
        }
        canvas.drawRect(0f, 0f, widthFloat, heightFloat * endRatio, activePaint)
    }

    companion object {
        private const val DEFAULT_FADE_HEIGHT_DP = 96f
        private val HOME_ALPHAS = floatArrayOf(1.00f, 1.00f, 0.95f, 0.70f, 0.38f, 0.15f, 0.04f, 0.00f, 0.00f)
        private val HOME_STOPS = floatArrayOf(0.30f, 0.46f, 0.62f, 0.76f, 0.89f)
        private val TITLE_BAR_ALPHAS = floatArrayOf(
            0.98f, 0.98f, 0.97f, 0.94f, 0.91f, 0.86f,
            0.80f, 0.74f, 0.67f, 0.59f, 0.51f, 0.42f,
            0.34f, 0.25f, 0.16f, 0.08f, 0f
        )
        /**
         * Same curve as TITLE_BAR_ALPHAS, except that the first stop is fully opaque.
         */
        private val TITLE_BAR_OPAQUE_TOP_ALPHAS = TITLE_BAR_ALPHAS.copyOf().also {
            it[0] = 1f
        }
        private val TITLE_BAR_STOPS = floatArrayOf(
            0f, 0.500f, 0.555f, 0.605f,
            0.650f, 0.690f, 0.725f, 0.760f,
            0.785f, 0.815f, 0.840f, 0.865f,
            0.890f, 0.915f, 0.940f, 0.970f, 1f
        )
    }
}
