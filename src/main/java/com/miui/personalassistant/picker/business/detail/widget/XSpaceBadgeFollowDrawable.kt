package com.miui.personalassistant.picker.business.detail.widget

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Matrix
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View

import com.miui.personalassistant.picker.util.XSpaceBadgeHelper

/**
 * Drawable that draws the XSpace badge for [target] via [XSpaceBadgeHelper.drawBadgeOnView].
 *
 * @param target View the badge is drawn for.
 */
class XSpaceBadgeFollowDrawable(
    private val target: View
) : Drawable() {

    /** Loaded lazily on the first draw. */
    private var badge: Drawable? = null

    /** Whether to draw the badge. */
    var enabled: Boolean = false
        set(value) {
            // Redraws only on an actual change, so setting the same value repeatedly costs
            // nothing.
            if (field != value) {
                field = value
                invalidateSelf()
            }
        }

    override fun draw(canvas: Canvas) {
        if (!enabled) return
        // The badge loads on first need only. If loading returns null, this frame draws nothing
        // and the next draw tries again.
        val b = badge ?: run {
            val ctx = target.context
            (XSpaceBadgeHelper.loadBadgeDrawable(ctx)).also { badge = it } ?: return
        }
        XSpaceBadgeHelper.drawBadgeOnView(canvas, target, b, null)
    }

    override fun setAlpha(alpha: Int) {}
    override fun setColorFilter(colorFilter: ColorFilter?) {}
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    /** State of the target at the last sync, used to detect changes. */
    private val lastMatrix = Matrix()
    /**
     * -1 never matches a real alpha or visibility, so the first sync always counts as a change and
     * invalidates.
     */
    private var lastAlpha = -1f
    private var lastVisibility = -1
    private val lastFrame = Rect()

    /**
     * Syncs the bounds to the size of [host] and invalidates this drawable when the target's
     * matrix, alpha, visibility or frame changed since the last sync.
     */
    fun syncWithTarget(host: View) {
        // Sync only the size, not the offset
        if (bounds.width() != host.width || bounds.height() != host.height) {
            // Bounds always start at 0,0, so a host that only moves keeps its bounds.
            setBounds(0, 0, host.width, host.height)
        }

        val m = target.matrix
        // Any change to the target's transform, alpha, visibility or layout frame redraws the
        // badge. Unchanged state skips the invalidate.
        if (lastMatrix != m || lastAlpha != target.alpha ||
            lastVisibility != target.visibility ||
            lastFrame.left != target.left || lastFrame.top != target.top ||
            lastFrame.right != target.right || lastFrame.bottom != target.bottom
        ) {
            lastMatrix.set(m)
            lastAlpha = target.alpha
            lastVisibility = target.visibility
            lastFrame.set(target.left, target.top, target.right, target.bottom)
            invalidateSelf()
        }
    }
}
