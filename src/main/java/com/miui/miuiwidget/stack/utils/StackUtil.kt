/*
 * Helpers for the card stack: a drag damping curve, dp to px conversion, applying or resetting a
 * card's stack transform, size and count checks, a position-to-scale curve and rounded-corner
 * bitmap clipping. applyViewTransition and clearViewTransition both clean Folme on the view before
 * writing its properties directly. Both route blur through
 * StackBlurColorUtil.setStackViewSelfBlur, so blur is skipped while unsupported.
 */
package com.miui.miuiwidget.stack.utils

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.provider.Settings
import android.util.Log
import android.view.View
import androidx.core.graphics.createBitmap
import com.miui.miuiwidget.stack.param.StackParamsStrategy
import kotlin.math.abs
import miuix.animation.Folme

object StackUtil {
    private const val TAG: String = "StackUtil"

    /**
     * 应用摩擦力函数（使用三阶插值公式）
     *
     * 统一三阶插值阻尼公式：y = x - x² + x³/3（归一化后 x∈[0,1]）
     *
     * 特性：
     * - 初始方向位移与手指 1:1 正相
     *
     * @param distance 实际拖拽距离（可为负）
     * @param maxDistance 该轴最大允许拖拽距离
     * @return 摩擦后的阻尼距离
     */
    fun applyFriction(distance: Float, maxDistance: Float): Float {
        // A zero maximum returns 0 before the division below.
        if (maxDistance == 0f) return 0f
        val sign = if (distance >= 0f) 1f else -1f
        // Past maxDistance the input is clamped to 1, where f(1) = 1 - 1 + 1/3, so output never
        // exceeds a third of maxDistance.
        val normalized: Float = minOf(1f, abs(distance) / maxDistance)

        // 统一三阶插值阻尼公式，基于 normalized，一次求解
        val k = normalized
        // The slope is (1 - k)², which is 1 at k = 0 and 0 at k = 1; e.g. distance 50 with max 100
        // gives k = 0.5, f ≈ 0.2917, result ≈ 29.17.
        val f = k * k * k / 3f - k * k + k

        return f * maxDistance * sign
    }

    fun dip2px(context: Context, dpValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        // Adding 0.5 rounds positive results to nearest, e.g. 10dp at density 2.75 gives 27.5 +
        // 0.5 = 28.
        return (dpValue * scale + 0.5f).toInt()
    }


    fun applyViewTransition(view: View?, position: Int, strategy: StackParamsStrategy?) {
        if(view==null|| strategy==null) return

        // 清除之前的动画
        Folme.clean(view)

        // Translations come from measuredWidth and measuredHeight, which are 0 before the view's
        // first measure pass.
        val scale = strategy.getScale(position)
        view.scaleX = scale
        view.scaleY = strategy.getScale(position)
        view.rotation = strategy.getRotation(position)
        view.translationX = strategy.getTranslationX(position, view.measuredWidth)
        view.translationY = strategy.getTranslationY(position, view.measuredHeight)
           view.alpha = strategy.getAlpha(position)

           // The view is made visible even when the strategy's alpha for this position is 0.
           view.visibility = View.VISIBLE
           // 设置模糊效果
           StackBlurColorUtil.setStackViewSelfBlur(view, strategy.getBlur(position), null)
    }

    /**
     * 清除 [View] 的所有过渡属性（缩放、位移等）。
     */
    fun clearViewTransition(view: View?) {
        if (view == null) return

        Folme.clean(view)
        view.scaleX = 1f
        view.scaleY = 1f
        view.rotation = 0f
        view.translationX = 0f
        view.translationY = 0f
        // Alpha 0 leaves the reset card hidden, the same as the collapsed cards in
        // StateTransitionAnimator.
        view.alpha = 0f
        StackBlurColorUtil.setStackViewSelfBlur(view, 0, null)
    }

    fun isSmallWidgetForDragStack(sizeType: Int): Boolean {
        // Only sizeType 2 returns true.
        return sizeType == 2
    }

    fun isStackSupportedSize(sizeType: Int, itemCount: Int): Boolean {
        // Accepted pairs are sizeType 2 with 1 to 3 items and sizeType 4 with 1, 2 or 4 items;
        // e.g. (4, 3) returns false.
        return sizeType == 2 && itemCount == 1 || sizeType == 2 && itemCount == 2 || sizeType == 2 && itemCount == 3 || sizeType == 4 && itemCount == 1 || sizeType == 4 && itemCount == 2 || sizeType == 4 && itemCount == 4
    }


    fun getIsAntiAliasEnable(contentResolver: ContentResolver?): Int {
        // Returns 1 when the system setting is absent.
        return Settings.System.getInt(contentResolver, "floating_icon_is_anti_alias_enable", 1)
    }

    /**
     * 将位置映射到缩放比例。
     * 主要公式：smoothStep = (1 - position / 4) / 2，在 -4 到 4 范围内过渡。
     */
    fun smoothDampingForAxis(position: Float, baseScale: Float): Float {
        // Positions at or beyond ±4 are pinned by the branches below, so scale stays between
        // baseScale and 1.
        val clampedPosition = position
        // 插值：position=-4时smoothStep=1, position=0时smoothStep=0.5, position=4时smoothStep=0
        val smoothStep = when {
            clampedPosition >= 4f -> 0f
            clampedPosition <= -4f -> 1f
            else -> (1f - clampedPosition / 4f) / 2f
        }
        // Example: baseScale 0.8 at position 2 gives smoothStep 0.25 and scale 0.85; position 0
        // gives 0.9 and position -4 gives 1.
        val scale = baseScale + (1f - baseScale) * smoothStep
        return scale
    }

    /**
     * 安全创建 Bitmap，防止 OOM 崩溃
     *
     * @param width Bitmap 宽度
     * @param height Bitmap 高度
     * @return 创建成功返回 Bitmap，失败返回 null
     */
    private fun createBitmapSafely(width: Int, height: Int): Bitmap? {
        // OutOfMemoryError is an Error, not an Exception, so it needs its own catch; either
        // failure returns null.
        return try {
            createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } catch (e: OutOfMemoryError) {
            Log.d(TAG, e.message, e)
            null
        } catch (e: Exception) {
            Log.d(TAG, e.message, e)
            null
        }
    }

    fun clipBitmapRadius(bitmap: Bitmap?, radius: Float): Bitmap? {
        if (bitmap == null) return null

        val width = bitmap.width
        val height = bitmap.height

        // The output has the source's size; if it cannot be allocated, null is returned and the
        // source is left untouched.
        val output = createBitmapSafely(width, height) ?: return null
        val canvas = Canvas(output)

        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        // The shader paints the source pixels into the rounded rect, and the corners outside it
        // keep the new bitmap's transparent pixels.
        paint.shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)

        val bounds = RectF(0f, 0f, width.toFloat(), height.toFloat())
        canvas.drawRoundRect(bounds, radius, radius, paint)

        return output
    }
}
