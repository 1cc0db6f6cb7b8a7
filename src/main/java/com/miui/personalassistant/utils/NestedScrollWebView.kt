/*
 * A WebView that shares vertical drags with a nested scrolling parent. onTouchEvent records the
 * down point and starts a vertical nested scroll. Once a move passes the touch slop mostly
 * vertically, each step goes to handleDragMove; a horizontal or multi-finger gesture sets dragMode
 * to 2 and leaves scrolling to the WebView. handleDragMove offers each delta to the parent first,
 * clamps the rest to the page's own range and reports the leftover. Each event passed to the
 * WebView is a copy, shifted once the parent has consumed scroll, and the nested scroll is stopped
 * on up, cancel, a second finger, a refused down or any exception.
 */
package com.miui.personalassistant.utils

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.webkit.WebView
import androidx.core.view.NestedScrollingChild
import androidx.core.view.NestedScrollingChildHelper
import androidx.core.view.ViewCompat
import androidx.core.math.MathUtils
import java.util.Arrays
import kotlin.jvm.JvmOverloads
import kotlin.math.abs

class NestedScrollWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : WebView(context, attrs), NestedScrollingChild {

    /**
     * Raw screen position of the down event, used to measure the slop.
     */
    private var downX = 0f

    private var downY = 0f

    /**
     * Raw minus view-local Y at down, which is the view's screen offset when the gesture began.
     */
    private var touchOffsetY = 0f

    /**
     * Raw Y already turned into scroll; it advances in whole pixels, so fractional movement
     * carries into the next event.
     */
    private var lastMotionY = 0f

    /**
     * Pixels the parent consumed in this gesture, pre-scroll and post-scroll together; it shifts
     * the forwarded events.
     */
    private var nestedYOffset = 0

    /**
     * Pixels the parent consumed in pre-scroll only.
     */
    private var scrollOffsetY = 0

    /**
     * Pixels reported to the parent as consumed by the page itself.
     */
    private var totalScrollY = 0

    private var hasNestedScroll = false

    /**
     * 0 undecided, 1 vertical drag shared with the parent, 2 left to the WebView alone until the
     * next down.
     */
    private var dragMode = 0

    /**
     * Keeps the missing-parent warning to one log per view.
     */
    private var nestedScrollWarned = false

    private val nestedScrollingHelper: NestedScrollingChildHelper = NestedScrollingChildHelper(this)

    /**
     * Reused output array; index 1 receives the Y the parent consumed.
     */
    private val scrollConsumed: IntArray

    private val touchSlop: Int = ViewConfiguration.get(context).scaledTouchSlop

    init {
        scrollConsumed = IntArray(2)
        // Goes through the setter override to the helper, so nested dispatch is active from the
        // start.
        isNestedScrollingEnabled = true
    }

    private fun handleDragMove(ev: MotionEvent) {
        val currentY = ev.rawY
        if (dragMode == 0) {
            val absDeltaX = abs(ev.rawX - downX)
            val absDeltaY = abs(currentY - downY)
            // Still inside the slop on both axes, so the mode stays undecided.
            if (absDeltaX <= touchSlop && absDeltaY <= touchSlop) {
                return
            }
            // A tie between the axes counts as horizontal.
            if (absDeltaY <= absDeltaX) {
                dragMode = 2
                return
            }
            dragMode = 1
            // Starting from the slop edge drops the slop distance: down at 500, slop 8 and finger
            // at 520 give lastMotionY 508, so the first delta is -12, not -20.
            lastMotionY = if (currentY < downY) {
                downY - touchSlop
            } else {
                downY + touchSlop
            }
        }
        // Positive when the finger moves up; the conversion to Int truncates toward zero.
        val deltaY = (lastMotionY - currentY).toInt()
        if (deltaY == 0) {
            return
        }
        // Only whole pixels are subtracted, so a 0.6 px remainder waits for the next move.
        lastMotionY -= deltaY.toFloat()
        Arrays.fill(scrollConsumed, 0, scrollConsumed.size, 0)
        dispatchNestedPreScroll(0, deltaY, scrollConsumed, null)
        nestedYOffset += scrollConsumed[1]
        scrollOffsetY += scrollConsumed[1]
        if (scrollConsumed[1] != 0) {
            hasNestedScroll = true
        }
        // What the parent left after pre-scroll.
        var remaining = deltaY - scrollConsumed[1]
        val scrollY = computeVerticalScrollOffset()
        val maxScrollY = computeVerticalScrollRange() - computeVerticalScrollExtent()
        // The page can move up by at most scrollY and down by at most maxScrollY minus scrollY,
        // both floored at zero: with scrollY 100, max 1000 and remaining -150, -100 is taken and
        // -50 is left.
        val clampedScroll = MathUtils.clamp(
            remaining,
            -(if (scrollY < 0) 0 else scrollY),
            if (maxScrollY - scrollY < 0) 0 else maxScrollY - scrollY
        )
        // Only counted here; the WebView scrolls itself when it handles the forwarded event.
        totalScrollY += clampedScroll
        remaining -= clampedScroll
        Arrays.fill(scrollConsumed, 0, scrollConsumed.size, 0)
        // Reports the page's share as consumed and the rest as unconsumed so the parent can take
        // it; any amount the parent consumes also adds to nestedYOffset.
        nestedScrollingHelper.dispatchNestedScroll(0, clampedScroll, 0, remaining, null, 0, scrollConsumed)
        nestedYOffset += scrollConsumed[1]
        if (scrollConsumed[1] != 0) {
            hasNestedScroll = true
        }
    }

    override fun dispatchNestedFling(velocityX: Float, velocityY: Float, consumed: Boolean): Boolean {
        return nestedScrollingHelper.dispatchNestedFling(velocityX, velocityY, consumed)
    }

    override fun dispatchNestedPreFling(velocityX: Float, velocityY: Float): Boolean {
        return nestedScrollingHelper.dispatchNestedPreFling(velocityX, velocityY)
    }

    /**
     * Every NestedScrollingChild call goes to the helper with touch type 0.
     */
    override fun dispatchNestedPreScroll(dx: Int, dy: Int, consumed: IntArray?, offsetInWindow: IntArray?): Boolean {
        return nestedScrollingHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, 0)
    }

    override fun dispatchNestedScroll(
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        offsetInWindow: IntArray?
    ): Boolean {
        return nestedScrollingHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, 0)
    }

    override fun hasNestedScrollingParent(): Boolean {
        return nestedScrollingHelper.hasNestedScrollingParent(0)
    }

    override fun isNestedScrollingEnabled(): Boolean {
        return nestedScrollingHelper.isNestedScrollingEnabled
    }

    override fun onDetachedFromWindow() {
        // Stop any nested scroll still running on the helper's view before detaching
        nestedScrollingHelper.onDetachedFromWindow()
        super.onDetachedFromWindow()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val action = event.actionMasked
        // The copy lets the offset be applied without changing the caller's event; it is recycled
        // on both the normal and the exception path.
        val motionEvent = MotionEvent.obtain(event)
        var result = false
        try {
            when (action) {
                MotionEvent.ACTION_DOWN -> {
                    downX = event.rawX
                    downY = event.rawY
                    touchOffsetY = event.rawY - event.y
                    lastMotionY = downY
                    nestedYOffset = 0
                    scrollOffsetY = 0
                    totalScrollY = 0
                    hasNestedScroll = false
                    dragMode = 0
                    // Axis 2 is vertical and type 0 is touch.
                    val startResult = nestedScrollingHelper.startNestedScroll(2, 0)
                    if (!startResult && !nestedScrollWarned) {
                        nestedScrollWarned = true
                        Log.w(
                            "NestedScrollWebView",
                            "startNestedScroll failed: no nested scrolling parent, title will not follow drag"
                        )
                    }
                }
                MotionEvent.ACTION_MOVE -> {
                    if (dragMode != 2) {
                        handleDragMove(event)
                    }
                }
                MotionEvent.ACTION_POINTER_DOWN -> {
                    // A second finger hands the rest of the gesture to the WebView alone.
                    dragMode = 2
                    nestedScrollingHelper.stopNestedScroll(0)
                }
            }
            if (nestedYOffset != 0) {
                // Shift = how far the view's screen top has moved since down, plus the parent's
                // consumed total.
                val offsetY = (event.rawY - event.y) - touchOffsetY + nestedYOffset
                motionEvent.offsetLocation(0f, offsetY)
            }
            // The WebView does its own page scrolling from the shifted copy.
            result = super.onTouchEvent(motionEvent)
        } catch (e: Throwable) {
            motionEvent.recycle()
            nestedScrollingHelper.stopNestedScroll(0)
            throw e
        }
        motionEvent.recycle()
        val shouldStopNestedScroll = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
        // A down the WebView does not accept ends the nested scroll at once.
        if ((action == MotionEvent.ACTION_DOWN && !result) || shouldStopNestedScroll) {
            nestedScrollingHelper.stopNestedScroll(0)
        }
        // Logs only gestures in which the parent consumed some scroll.
        if (shouldStopNestedScroll && hasNestedScroll) {
            // The parent's share that came after the page's own scroll.
            val postY = nestedYOffset - scrollOffsetY
            Log.i(
                "NestedScrollWebView",
                "vertical drag end: action=$action, pre=$scrollOffsetY, self=$totalScrollY, post=$postY"
            )
        }
        return result
    }

    override fun setNestedScrollingEnabled(enabled: Boolean) {
        nestedScrollingHelper.setNestedScrollingEnabled(enabled)
    }

    override fun startNestedScroll(axes: Int): Boolean {
        return nestedScrollingHelper.startNestedScroll(axes, 0)
    }

    override fun stopNestedScroll() {
        nestedScrollingHelper.stopNestedScroll(0)
    }
}
