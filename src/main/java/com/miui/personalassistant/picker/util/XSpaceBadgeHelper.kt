/*
 * Draws the app-clone badge in the bottom-left corner of a widget preview, sized from the target's
 * width. drawBadge holds the geometry. It is used by the XSpaceBadgeDrawable wrapper, by
 * drawBadgeOnView for a child on its parent's canvas, and by addBadgeToBitmap to make a badged
 * bitmap copy. isAppCloneWidget and isAppCloneDetail decide when a badge applies: originStyle 9
 * together with appCloneType 1.
 */
package com.miui.personalassistant.picker.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.content.Context
import android.util.Log
import android.view.View
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.bean.content.WidgetExpandContent
import com.miui.personalassistant.picker.business.detail.bean.PickerDetailResponse
import androidx.core.content.ContextCompat
import kotlin.jvm.JvmStatic
import kotlin.math.roundToInt

@Suppress("DEPRECATION")
object XSpaceBadgeHelper {

    /**
     * 分身应用 badge 边长占比（相对于要绘制的矩形宽度）
     */
    private const val BADGE_WIDTH_RATIO = 0.35f

    /**
     * 分身应用 badge 与左边缘的间距占比（相对于要绘制的矩形宽度）
     */
    private const val BADGE_MARGIN_RATIO_X = 5f / 420f

    /**
     * 分身应用 badge 与底边缘的间距占比（相对于要绘制的矩形宽度，与横向一致）
     */
    private const val BADGE_MARGIN_RATIO_Y = 7.5f / 420f

    /**
     * 分身 badge 的 Drawable 包装，绘制区域与
     * [drawBadge] 中相同。
     */
    class XSpaceBadgeDrawable(private val baseDrawable: Drawable?) : Drawable() {
        /**
         * Kept here and passed to drawBadge on each draw, because drawBadge overwrites the base
         * drawable's own alpha.
         */
        private var alpha = 255

        override fun draw(canvas: Canvas) {
            // Empty bounds or a null base drawable draws nothing.
            if (!bounds.isEmpty && baseDrawable != null) {
                drawBadge(baseDrawable, canvas, bounds, alpha, null)
            }
        }

        override fun setAlpha(alpha: Int) {
            this.alpha = alpha
            invalidateSelf()
        }

        /**
         * Color filters are ignored, and draw always passes null to drawBadge.
         */
        override fun setColorFilter(colorFilter: ColorFilter?) = Unit

        @Deprecated("Deprecated in Java")
        override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
    }

    // 绘制辅助参数（避免重复创建对象）
    val tempBounds = Rect()

    /**
     * 在指定矩形区域左下角绘制分身应用 badge。
     */
    private fun drawBadge(
        badge: Drawable,
        canvas: Canvas,
        dst: Rect,
        alpha: Int,
        colorFilter: ColorFilter?
    ): Boolean {
        // Returns false, without touching the badge, when nothing would show. True means the badge
        // was drawn.
        if (dst.isEmpty || alpha <= 0) {
            return false
        }

        // Example: dst 420 px wide, with left 0 and bottom 420, gives badgeSize 147, marginX 5 and
        // marginY 8 (7.5 rounded), so the bounds are (5, 265, 152, 412). Only the width is used,
        // so a tall rect gets the same badge as a square one.
        val badgeSize = (dst.width() * BADGE_WIDTH_RATIO).toInt()
        // Widths under 3 px give a size of 0 and draw nothing.
        if (badgeSize <= 0) {
            return false
        }

        val marginX = (dst.width() * BADGE_MARGIN_RATIO_X).roundToInt()
        val marginY = (dst.width() * BADGE_MARGIN_RATIO_Y).roundToInt()

        val left = dst.left + marginX
        val bottom = dst.bottom - marginY

        badge.setBounds(left, bottom - badgeSize, left + badgeSize, bottom)
        badge.alpha = alpha
        badge.colorFilter = colorFilter
        badge.draw(canvas)
        return true
    }

    /**
     * 在 View 左下角绘制分身 badge。
     */
    @JvmStatic
    fun drawBadgeOnView(canvas: Canvas, child: View, badge: Drawable, colorFilter: ColorFilter?) {
        if (child.visibility != View.VISIBLE ||
            child.width <= 0 || child.height <= 0
        ) {
            return
        }
        // Example: view alpha 0.5 gives 127. Alpha 0.001 gives 0 and returns without drawing.
        val parentAlpha = (child.alpha * 255f).toInt().coerceIn(0, 255)
        if (parentAlpha <= 0) {
            return
        }

        // The translate and then the child's matrix place the badge with the child's position,
        // scale and rotation in the parent's coordinates. restoreToCount undoes both.
        val save = canvas.save()
        canvas.translate(child.left.toFloat(), child.top.toFloat())
        canvas.concat(child.matrix)

        val width = child.width
        val height = child.height
        // tempBounds is one shared Rect, so calls must not overlap across threads.
        tempBounds.set(0, 0, width, height)
        drawBadge(badge, canvas, tempBounds, parentAlpha, colorFilter)

        canvas.restoreToCount(save)
    }

    /**
     * 是否为分身应用。
     */
    @JvmStatic
    fun isAppCloneWidget(widget: WidgetExpandContent?): Boolean {
        if (widget == null) {
            return false
        }
        val originStyle = widget.originStyle
        // Both checks must pass. A null originStyle or appCloneType counts as not a clone.
        if (originStyle == null || originStyle != 9) {
            return false
        }
        val mamlImplInfo = widget.mamlImplInfo ?: return false
        val appCloneType = mamlImplInfo.appCloneType
        return appCloneType != null && appCloneType == 1
    }

    @JvmStatic
    fun isAppCloneDetail(detail: PickerDetailResponse?): Boolean {
        // Applies the same rule as isAppCloneWidget, here to a detail response.
        if (detail == null || detail.originStyle != 9) return false
        val styleInfo = detail.mamlImplInfo ?: return false
        val appCloneType = styleInfo.appCloneType
        return appCloneType != null && appCloneType == 1
    }

    @JvmStatic
    fun loadBadgeDrawable(context: Context): Drawable? {
        return try {
            // mutate() gives this drawable its own state, so the alpha and filter drawBadge sets
            // do not reach other drawables loaded from the same resource.
            ContextCompat.getDrawable(context, R.drawable.pa_ic_xspace_badge)?.mutate()
        } catch (e: Exception) {
            Log.e(TAG, "load badge drawable error", e)
            null
        }
    }

    @JvmStatic
    fun addBadgeToBitmap(context: Context, src: Bitmap?): Bitmap? {
        // Every failure path returns src unchanged, so a result identical to src means no badge
        // was added.
        if (src == null || src.isRecycled) {
            return src
        }
        val badge = loadBadgeDrawable(context) ?: return src
        // The badge is drawn into a mutable ARGB_8888 copy because src may be immutable. The
        // density is copied so the result scales like src.
        val mutableCopy = src.copy(Bitmap.Config.ARGB_8888, true) ?: return src
        mutableCopy.density = src.density
        val canvas = Canvas(mutableCopy)
        val target = Rect(0, 0, mutableCopy.width, mutableCopy.height)
        // When nothing is drawn, the copy is dropped and src is returned.
        val drawn = drawBadge(badge, canvas, target, 255, null)
        return if (drawn) {
            mutableCopy
        } else {
            src
        }
    }

    private const val TAG = "XSpaceBadgeHelper"
}
