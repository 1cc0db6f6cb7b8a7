/*
 * Scrolls its own content by changing scrollY, both for direct drags and as a nested-scrolling
 * parent of an inner editor scroller. The allowed offset, mScrollingRange, is recomputed after
 * every layout. In the inline mode it is the content plus button height beyond the view height,
 * and never less than the title-and-description height. Otherwise it is only that header height.
 * Nested scrolls pass their unconsumed dy to startScrollBy, and direct moves pass raw Y deltas to
 * the same method. In the inline mode, a release hands its velocity to an OverScroller that
 * computeScroll steps each frame. Outside it, releasing mid-range animates a spring back to one
 * end.
 */
package com.miui.personalassistant.picker.business.detail.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Configuration
import android.graphics.Canvas
import android.graphics.Rect
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.widget.LinearLayout
import android.widget.OverScroller
import androidx.core.view.NestedScrollingParent2
import androidx.core.view.NestedScrollingParentHelper
import androidx.core.view.ViewCompat
import com.miui.personalassistant.R
import com.miui.personalassistant.utils.DeviceUtils
import kotlin.math.abs

class NestedPickerDetailScrollView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs), NestedScrollingParent2 {

    companion object {
        /**
         * Length of the spring-back animation, in milliseconds.
         */
        private const val DEFAULT_DURATION: Long = 250
        /**
         * Outside the inline mode, caps one scroll step at half the range: with range 300, a step
         * of -400 becomes -150.
         */
        private const val MAX_SCROLLING_FACTOR = 0.5f
        /**
         * Release threshold for the spring back: with range 300, release at 151 goes to 300, while
         * release at 150 goes to 0.
         */
        private const val SPRING_BACK_FACTOR = 0.5f
    }

    /**
     * Outside the inline mode, touches inside this view are never intercepted, so it scrolls first
     * and passes leftovers up through nested scrolling.
     */
    private lateinit var mEditScrollView: PickerDetailEditScrollView

    private lateinit var mTitleView: PickerDetailTitleTextView
    private lateinit var mDescriptionView: PickerDetailTitleTextView

    /**
     * Only records accepted axes, for getNestedScrollAxes.
     */
    private val mParentHelper by lazy { NestedScrollingParentHelper(this) }

    /**
     * True from ACTION_DOWN to UP/CANCEL. Outside the inline mode, nested scroll is applied only
     * while this is set, so a child's fling after release does not move this view.
     */
    private var mIsDragging = false

    /**
     * Maintained by the animator listener; while true, onNestedScroll ignores input.
     */
    private var mIsSpringBacking = false

    private var mSpringBackAnimator: ValueAnimator? = null

    private val configuration: ViewConfiguration = ViewConfiguration.get(context)

    private val mTouchSlop: Int = configuration.scaledTouchSlop

    private val mMinFlingVelocity = configuration.scaledMinimumFlingVelocity

    private val mMaxFlingVelocity = configuration.scaledMaximumFlingVelocity

    private val mFlingScroller by lazy { OverScroller(context) }

    /**
     * Obtained only in the inline mode and recycled on UP/CANCEL.
     */
    private var mVelocityTracker: VelocityTracker? = null

    /**
     * Maximum scrollY. It is 0 until the first layout, so startFling does nothing and scrollTo
     * clamps to 0 until then.
     */
    private var mScrollingRange = 0

    /**
     * Raw screen coordinates of ACTION_DOWN, used to pick the gesture axis.
     */
    private var mInitialX = 0

    private var mInitialY = 0

    private var mLastMoveX = 0

    /**
     * Last raw Y seen by onTouchEvent; 0 means no previous move, so the next move only records its
     * position.
     */
    private var mLastMoveY = 0

    /**
     * Null until the touch slop is crossed; then fixed for the gesture, where true intercepts and
     * false leaves the touch to children.
     */
    private var isScrollingVertically: Boolean? = null

    private var mButtonBody: View? = null

    private fun abortSpringBackAnimation() {
        // Cancelling fires onAnimationCancel, which clears mIsSpringBacking.
        if ((mSpringBackAnimator?.isRunning) == true) mSpringBackAnimator?.cancel()
    }

    private fun calculateScrollingRange() {
        if (isQ18InlineMode()) {
            calculateScrollingRangeForInline()
        } else {
            calculateScrollingRangeForTwoLayer()
        }
    }

    private fun calculateScrollingRangeForInline() {
        // Example: visible children total 1200 with margins, button 150, view height 1000 gives
        // 350. Short content such as 900 gives -100, which is raised to a title range of, say,
        // 200.
        var contentHeight = 0
        for (idx in 0 until childCount) {
            val child = getChildAt(idx)
            if (child.visibility != GONE) {
                val params = child.layoutParams as MarginLayoutParams
                contentHeight += child.measuredHeight + params.topMargin + params.bottomMargin
            }
        }
        contentHeight += getButtonOverlapHeight()
        mScrollingRange = (contentHeight - measuredHeight).coerceAtLeast(getTitleScrollingRange())
        // A smaller range does not re-clamp the current offset by itself, so pull it back here.
        if (scrollY > mScrollingRange) {
            scrollTo(0, mScrollingRange)
        }
    }

    private fun calculateScrollingRangeForTwoLayer() {
        // Only the title and description can scroll away in this mode.
        mScrollingRange = getTitleScrollingRange()
    }

    private fun getButtonOverlapHeight(): Int {
        val view = mButtonBody ?: return 0
        if (view.visibility == GONE) return 0
        // Includes margins when the params carry them; otherwise uses the bare measured height.
        return (view.layoutParams as? MarginLayoutParams)?.let {
            view.measuredHeight + it.topMargin + it.bottomMargin
        } ?: view.measuredHeight
    }

    private fun getTitleScrollingRange(): Int {
        val titleHeight = mTitleView.let { view ->
            val params = view.layoutParams as MarginLayoutParams
            view.measuredHeight + params.topMargin + params.bottomMargin
        }

        val descHeight = mDescriptionView.let { view ->
            val params = view.layoutParams as MarginLayoutParams
            view.measuredHeight + params.topMargin + params.bottomMargin
        }

        return titleHeight + descHeight
    }

    private fun isPointInEditScrollView(x: Int, y: Int): Boolean {
        val rect = Rect()
        mEditScrollView.getGlobalVisibleRect(rect)
        return rect.contains(x, y)
    }

    private fun isQ18InlineMode(): Boolean {
        // Re-evaluated on every call, so folding or rotating switches behaviour at the next event,
        // measure or layout.
        return DeviceUtils.isLhasa() && (DeviceUtils.isFolded() || context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
    }

    /**
     * Strictly between the ends; at 0 or at the full range there is nothing to snap.
     */
    private fun isValidScrolling(): Boolean = 1 <= scrollY && scrollY < mScrollingRange

    private fun startFling(velocityY: Int) {
        // A range of 0 leaves nothing to fling through.
        if (mScrollingRange <= 0) return
        if (!mFlingScroller.isFinished) mFlingScroller.abortAnimation()

        // The fling is bounded to scrollY in [0, range] and has no horizontal movement.
        mFlingScroller.fling(
            0, scrollY, 0, velocityY, 0, 0, 0, mScrollingRange
        )
        // Starts the computeScroll frame loop.
        postInvalidateOnAnimation()
    }

    private fun startScrollBy(dy: Int) {
        // Pushing further past an end is ignored.
        if ((scrollY == 0 && dy < 0) || (scrollY == mScrollingRange && dy > 0)) return

        val distance = if (isQ18InlineMode()) {
            dy
        } else {
            val flag = if (dy > 0) 1 else -1
            val maxDistance = (mScrollingRange * MAX_SCROLLING_FACTOR).toInt()
            // For dy 0 the sign is -1, but the distance is still 0.
            flag * abs(dy).coerceAtMost(maxDistance)
        }
        scrollBy(0, distance)
    }

    private fun startSpringBack() {
        abortSpringBackAnimation()
        val destinationY = when {
            scrollY > mScrollingRange * SPRING_BACK_FACTOR -> mScrollingRange
            else -> 0
        }
        // The destination uses SPRING_BACK_FACTOR; see the example there.
        startSpringBack(scrollY, destinationY)
    }

    private fun startSpringBack(fromY: Int, toY: Int) {
        Log.i("NestedPickerDetailScrollView", "startSpringBack: fromY = $fromY, toY = $toY")
        mSpringBackAnimator = ValueAnimator.ofInt(fromY, toY).apply {
            duration = DEFAULT_DURATION
            // Each animated frame goes through the clamping scrollTo.
            addUpdateListener { animation ->
                val toY = animation.animatedValue as? Int
                if (toY != null) {
                    scrollTo(0, toY)
                }
            }
            // Keeps mIsSpringBacking in step with the animation so nested scroll input is ignored
            // while it runs.
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationCancel(animation: Animator) {
                    mIsSpringBacking = false
                }

                override fun onAnimationEnd(animation: Animator) {
                    mIsSpringBacking = false
                }

                override fun onAnimationStart(animation: Animator) {
                    mIsSpringBacking = true
                }
            })
        }
        mSpringBackAnimator?.start()
    }

    override fun computeScroll() {
        // Applies the scroller's position each frame, stops at either end, and otherwise schedules
        // another frame.
        if (mFlingScroller.computeScrollOffset()) {
            val currY = mFlingScroller.currY
            if (currY != scrollY) scrollTo(0, currY)
            if (currY <= 0 || currY >= mScrollingRange) {
                mFlingScroller.abortAnimation()
            } else {
                postInvalidateOnAnimation()
            }
        }
    }

    /**
     * Children keep unscrolled coordinates, so the clip moves with scrollY: scrollY 200 and height
     * 1000 clip to 200..1200.
     */
    override fun dispatchDraw(canvas: Canvas) {
        // Only draw children inside the currently visible (scrolled) area
        val top = scrollY
        val right = width
        val bottom = scrollY + height
        val saveCount = canvas.save()
        canvas.clipRect(0, top, right, bottom)
        try {
            super.dispatchDraw(canvas)
        } finally {
            canvas.restoreToCount(saveCount)
        }

    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            // A new touch stops any spring back or fling so the finger takes over at once.
            MotionEvent.ACTION_DOWN -> {
                mIsDragging = true
                abortSpringBackAnimation()
                if (!mFlingScroller.isFinished) {
                    mFlingScroller.abortAnimation()
                }
            }

            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_UP -> {
                mIsDragging = false
                // Outside the inline mode, releasing mid-range snaps to 0 or the full range.
                if (!isQ18InlineMode() && isValidScrolling()) {
                    startSpringBack()
                }
            }
        }
        // This override only observes events; dispatch continues as normal.
        return super.dispatchTouchEvent(ev)
    }

    override fun getNestedScrollAxes(): Int = mParentHelper.nestedScrollAxes

    override fun onFinishInflate() {
        super.onFinishInflate()
        // All three ids must exist in the inflated layout, or requireViewById throws.
        mTitleView = requireViewById(R.id.picker_detail_title)
        mDescriptionView = requireViewById(R.id.picker_detail_desc)
        mEditScrollView = requireViewById(R.id.editor_scroller)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val x = ev.rawX.toInt()
        val y = ev.rawY.toInt()

        if (!isQ18InlineMode()) {
            if (isPointInEditScrollView(x, y)) {
                return false
            }
        }

        when (ev.action) {
            MotionEvent.ACTION_MOVE -> {
                val deltaX = abs(x - mInitialX)
                val deltaY = abs(y - mInitialY)
                // The axis is locked once, on the dominant axis past the slop. With slop 8, dx 12
                // and dy 5 mark the gesture horizontal, so it is not intercepted.
                if (deltaX > mTouchSlop && deltaX > deltaY && isScrollingVertically == null) {
                    isScrollingVertically = false
                } else if (deltaY > mTouchSlop && deltaY > deltaX && isScrollingVertically == null) {
                    isScrollingVertically = true
                }
            }

            MotionEvent.ACTION_DOWN -> {
                mInitialX = x
                mInitialY = y
                // Seeds the move baseline so the first intercepted move scrolls by its distance
                // from the down point.
                mLastMoveY = y
                isScrollingVertically = null
            }

            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_UP -> {
                isScrollingVertically = null
            }
        }
        // A decided axis answers directly; undecided gestures fall back to LinearLayout.
        return isScrollingVertically ?: super.onInterceptTouchEvent(ev)
    }

    override fun onLayout(
        changed: Boolean, left: Int, top: Int, right: Int, bottom: Int
    ) {
        super.onLayout(changed, left, top, right, bottom)
        // The range depends on the measured sizes, so it is refreshed after each layout.
        calculateScrollingRange()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Children are measured without a height limit so content can overflow, but the view keeps
        // the height its parent gave it.
        if (isQ18InlineMode()) {
            super.onMeasure(
                widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            )
            setMeasuredDimension(measuredWidth, MeasureSpec.getSize(heightMeasureSpec))
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    override fun onNestedFling(
        target: View, velocityX: Float, velocityY: Float, consumed: Boolean
    ): Boolean {
        // Flings only with velocity the child did not use; returning true reports it as consumed.
        if (isQ18InlineMode() && !consumed) {
            startFling(velocityY.toInt())
            return true
        }
        return false
    }

    override fun onNestedPreFling(target: View, velocityX: Float, velocityY: Float): Boolean {
        return false
    }

    override fun onNestedPreScroll(
        target: View, dx: Int, dy: Int, consumed: IntArray, @ViewCompat.NestedScrollType type: Int
    ) {
    }

    override fun onNestedScroll(
        target: View,
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        @ViewCompat.NestedScrollType type: Int
    ) {
        // Inline mode accepts leftovers at any time; otherwise only while a finger is down and no
        // spring back runs.
        if (!mIsSpringBacking && (mIsDragging || isQ18InlineMode())) {
            startScrollBy(dyUnconsumed)
        }
    }

    override fun onNestedScrollAccepted(
        child: View, target: View,
        axes: Int, @ViewCompat.NestedScrollType type: Int
    ) {
        mParentHelper.onNestedScrollAccepted(child, target, axes, type)
    }

    override fun onStartNestedScroll(
        child: View,
        target: View,
        axes: Int,
        @ViewCompat.NestedScrollType type: Int
    ): Boolean {
        // Accepts any vertical nested scroll, whether from touch or fling.
        return (axes and ViewCompat.SCROLL_AXIS_VERTICAL) != 0
    }

    override fun onStopNestedScroll(
        target: View,
        @ViewCompat.NestedScrollType type: Int
    ) {
        mParentHelper.onStopNestedScroll(target, type)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event ?: return true
        if (isQ18InlineMode()) {
            if (mVelocityTracker == null) mVelocityTracker = VelocityTracker.obtain()
            mVelocityTracker?.addMovement(event)
        }
        when (event.action) {
            MotionEvent.ACTION_MOVE -> {
                val y = event.rawY.toInt()
                if (mLastMoveY != 0) {
                    // A finger moving up scrolls content up: last 800 and y 780 give dy 20.
                    startScrollBy(mLastMoveY - y)
                }
                mLastMoveY = y
            }

            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_UP -> {
                mLastMoveX = 0
                mLastMoveY = 0
                if (isQ18InlineMode() && event.action == MotionEvent.ACTION_UP) {
                    mVelocityTracker?.let {
                        // Pixels per second, capped at the maximum. It is negated because an
                        // upward swipe has negative velocity but needs a larger scrollY.
                        it.computeCurrentVelocity(1000, mMaxFlingVelocity.toFloat())
                        val velocityY = (-it.yVelocity).toInt()
                        // Releases below the platform minimum do not fling.
                        if (abs(velocityY) >= mMinFlingVelocity) {
                            startFling(velocityY)
                        }
                    }
                }
                mVelocityTracker?.recycle()
                mVelocityTracker = null
            }
        }
        return true
    }

    override fun requestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
        if (isQ18InlineMode()) {
            // In the inline mode, the request goes only to the parent and this view's own flag is
            // untouched, so it can still intercept.
            parent?.requestDisallowInterceptTouchEvent(disallowIntercept)
        } else {
            super.requestDisallowInterceptTouchEvent(disallowIntercept)
        }
    }

    fun resetScrollToTop() {
        abortSpringBackAnimation()
        if (!mFlingScroller.isFinished) mFlingScroller.abortAnimation()
        scrollTo(0, 0)
        mEditScrollView.scrollTo(0, 0)
        // Repeats the reset after work already queued on the main thread, such as a pending
        // layout, has run.
        post {
            scrollTo(0, 0)
            mEditScrollView.scrollTo(0, 0)
        }
    }

    override fun scrollTo(x: Int, y: Int) {
        // Keep the vertical offset within [0, mScrollingRange]
        val targetScrollY = when {
            // Clamps to [0, range]: with range 300, y 450 becomes 300 and y -20 becomes 0.
            y > 0 -> y.coerceAtMost(mScrollingRange)
            else -> y.coerceAtLeast(0)
        }
        super.scrollTo(x, targetScrollY)
    }

    fun setButtonBody(buttonBody: View?) {
        // The button height counts toward the inline range only from the next layout; this setter
        // requests none.
        mButtonBody = buttonBody
    }

}
