/*
 * Image view that draws its bitmap twice, once near the top and once near the bottom, using the
 * size and insets given to setCameraGeometry, and otherwise draws like a plain image view. At
 * construction, when m_2.c and m_2.e both return true, it builds a light and dark MaterialToken
 * pair with radius 40. It passes either that pair or LegacyThemeTokens.tokens to p_2.a, depending
 * on LauncherPaneVersion, then configures itself through s_2 calls. When the check fails, only the
 * paint alpha is lowered.
 */
package com.miui.personalassistant.backscreen.store.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import theme.tokens.LegacyThemeTokens
import material.ColorRole
import com.miui.launcher.overlay.server.pane.LauncherPaneVersion
import miuix.core.util.m_2
import miuix.core.util.p_2
import miuix.core.util.s_2
import miuix.theme.token.MaterialDayNightToken
import miuix.theme.token.MaterialToken

class BackScreenCameraBlurView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatImageView(context, attrs, defStyleAttr) {
    /**
     * Assigned only in init when the blur check passes, so it stays null otherwise.
     */
    private var blurHelper: p_2? = null
    private val paint = Paint(3)

    /**
     * Null until setCameraGeometry runs, and while null, onDraw falls back to super.
     */
    private var cameraGeometry: CameraGeometry? = null

    /**
     * Both rects are fields reset with set() on each draw, so no Rect is created per frame.
     */
    private val iconRect = Rect()
    private val mirrorRect = Rect()

    init {
        val blurEnable = m_2.c(context) && m_2.e()
        // Full opacity with blur; without it, 255 * 0.126 = 32.13, which truncates to 32.
        paint.alpha = if (blurEnable) 255 else (255 * 0.126f).toInt()
        if (blurEnable) {
            val blurRadius = 40
            val lightToken = MaterialToken(10).apply {
                b = "cutout-custom"
                c = "light"
                ColorRole.LIGHT_CUTOUT_CUSTOM?.let {
                    d = 1
                    e = it.color
                    f = it.blendMode
                    g = null
                    val darkColors = it.layerColors
                    if (darkColors != null) {
                        h = 1
                        i = darkColors
                        j = it.layerBlendMode
                        k = null
                    } else {
                        h = 0
                    }
                }
                l = 1
                m = 1
                n = 1
                o = 0
                p = blurRadius
            }
            val darkToken = MaterialToken(10).apply {
                b = "cutout-custom"
                c = "dark"
                ColorRole.DARK_CUTOUT_CUSTOM?.let {
                    d = 1
                    e = it.color
                    f = it.blendMode
                    g = null
                    val darkColors = it.layerColors
                    if (darkColors != null) {
                        h = 1
                        i = darkColors
                        j = it.layerBlendMode
                        k = null
                    } else {
                        h = 0
                    }
                }
                l = 1
                m = 1
                n = 1
                o = 0
                p = blurRadius
            }
            val token = MaterialDayNightToken(lightToken, darkToken)
            // Above version 2 the pair built here is used; at 2 or below LegacyThemeTokens.tokens
            // is used and both tokens go unused.
            blurHelper = if (LauncherPaneVersion.getVersion() > 2) {
                p_2.a(token)
            } else {
                p_2.a(LegacyThemeTokens.tokens)
            }
            val density = getContext().getResources().getDisplayMetrics().density
            s_2.j(1, this)
            // Converts 10 dp to whole pixels with rounding: at density 2.75, 27.5 + 0.5 truncates
            // to 28.
            s_2.k((10.0f * density + 0.5f).toInt(), this)
            s_2.y(3, this)
            // The non-null assertion holds because blurHelper was assigned just above.
            val blurConfig = blurHelper!!.b(true)
            val blurShader = blurConfig.a
            // s_2.h is skipped when blurConfig.a is null.
            if (blurShader != null) {
                s_2.h(this, blurShader.a, blurShader.b)
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        val geometry = cameraGeometry
        val currentDrawable = drawable
        val bitmap = if (currentDrawable is BitmapDrawable) {
            currentDrawable.bitmap
        } else {
            null
        }
        // Custom drawing needs geometry, a BitmapDrawable and a non-empty bitmap; anything else,
        // such as a vector drawable, uses normal ImageView drawing.
        if (geometry != null && bitmap != null && bitmap.width > 0 && bitmap.height > 0) {
            val left = geometry.paddingStart
            val top = geometry.paddingTop
            val right = left + geometry.iconSize
            val bottom = top + geometry.iconSize
            iconRect.set(left, top, right, bottom)
            // The second rect ends paddingBottom above the bottom edge: height 300, paddingBottom
            // 20 and iconSize 60 give top 220 and bottom 280.
            val mirrorTop = height - geometry.paddingBottom - geometry.iconSize
            mirrorRect.set(left, mirrorTop, right, height - geometry.paddingBottom)
            // A null source rect scales the whole bitmap into each rect, ignoring the view's
            // scaleType.
            canvas.drawBitmap(bitmap, null, iconRect, paint)
            canvas.drawBitmap(bitmap, null, mirrorRect, paint)
        } else {
            super.onDraw(canvas)
        }
    }

    fun setCameraGeometry(iconSize: Int, paddingStart: Int, paddingTop: Int, paddingBottom: Int) {
        cameraGeometry = CameraGeometry(iconSize, paddingStart, paddingTop, paddingBottom)
        // Forces a redraw so the new rects are used.
        invalidate()
    }

    private data class CameraGeometry(
        val iconSize: Int,
        val paddingStart: Int,
        val paddingTop: Int,
        val paddingBottom: Int
    )
}
