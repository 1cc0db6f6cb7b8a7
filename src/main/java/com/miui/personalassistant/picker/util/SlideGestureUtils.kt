/*
 * Adds a vertical slide-to-dismiss gesture to a DraggableFrameLayout through ViewDragHelper.
 * SlideController owns the helper and DragCallback; the callback lets a child move only downward
 * from where it was captured, and publishes each new top through slideOffsetLiveData. On release
 * it picks a target top, tells the container whether the page will exit, and starts settling.
 * exitPending links the release to the idle state, where finishPageExitSettle runs once.
 * lastDownTime must be set from outside with the SystemClock.uptimeMillis time base.
 */
package com.miui.personalassistant.picker.util

import android.os.SystemClock
import android.view.View
import android.view.ViewConfiguration
import androidx.customview.widget.ViewDragHelper
import androidx.lifecycle.MutableLiveData
import com.miui.personalassistant.picker.feature.drag.PickerDragLayer
import com.miui.personalassistant.picker.views.DraggableFrameLayout
import com.miui.personalassistant.widget.entity.ItemInfo
import kotlin.math.abs
import kotlin.math.max

// 手势滑动控制类
object SlideGestureUtils {

    class SlideController(val container: DraggableFrameLayout) {
        val dragHelper: ViewDragHelper
        val dragCallback: DragCallback
        val slideOffsetLiveData = MutableLiveData<Int>()
        /**
         * Read in onViewReleased to detect a quick tap; it must use the same clock as
         * SystemClock.uptimeMillis.
         */
        var lastDownTime: Long = 0L

        var isSlideStarted: Boolean = false

        init {

            dragCallback = DragCallback(container)
            // A sensitivity of 1f keeps ViewDragHelper's default touch slop.
            dragHelper = ViewDragHelper.create(container, 1f, dragCallback)
        }

        inner class DragCallback(val parentLayout: DraggableFrameLayout) : ViewDragHelper.Callback() {

            private var capturedTop = 0
            private var capturedHeight = 0
            /**
             * Twice the platform minimum fling velocity, in pixels per second, compared with the
             * release velocity.
             */
            private val flingThreshold =
                ViewConfiguration.get(parentLayout.context).scaledMinimumFlingVelocity * 2
            /**
             * Set on release and cleared when the helper goes idle, so finishPageExitSettle fires
             * once, after the settle animation ends.
             */
            private var exitPending = false

            /**
             * A range of 0 while continuous adding is active keeps the helper from treating
             * vertical movement as the start of a drag.
             */
            override fun getViewVerticalDragRange(child: View): Int {
                if (parentLayout is PickerDragLayer && parentLayout.inContinueAdd) {
                    return 0
                }
                return parentLayout.height
            }

            override fun tryCaptureView(child: View, pointerId: Int): Boolean {
                // Only pointer id 0 may capture a view; further fingers are ignored.
                if(pointerId>0){
                    return false
                }
                // Views tagged with an ItemInfo are never captured; all other children are.
                return !(child.tag != null && child.tag is ItemInfo)
            }

            override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {
                // Horizontal position is locked to the current left.
                return child.left
            }

            override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
                // The floor is the top recorded at capture, so the view can move down but never
                // above where it started.
                return max(this.capturedTop, top)
            }

            /**
             * Records the top before any offset is applied, then folds a non-zero translationY
             * into the layout position. For example, translationY 120 moves the top down by 120
             * and resets the translation to 0.
             */
            override fun onViewCaptured(capturedChild: View, activePointerId: Int) {
                capturedHeight = capturedChild.height
                this.capturedTop = capturedChild.top

                if(capturedChild.translationY == 0f){
                    return
                }
                // 将translationY转为实际位移
                val dis = capturedChild.translationY.toInt()
                capturedChild.offsetTopAndBottom(dis)
                capturedChild.translationY = 0f
            }

            override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
                //用livedata通知咯
                slideOffsetLiveData.setValue(top)
            }

            /**
             * Decides in order: a fast fling (downward exits, upward returns), a quick tap in
             * continue-add mode returns, a drag of at least half the height exits, anything else
             * returns. Example: height 1000 and a drag of 600 gives 0.6, so the target becomes
             * capturedTop + 1000.
             */
            override fun onViewReleased(releasedChild: View, xVelocity: Float, yVelocity: Float) {
                exitPending = false
                val finalY = when {
                    abs(yVelocity) >= flingThreshold.toFloat() -> {
                        if (yVelocity > 0) {
                            exitPending = true
                            capturedTop + capturedHeight
                        } else capturedTop
                    }
                    // Checked only when the release wasn't a fling; the time since the last down
                    // must be within the tap timeout.
                    SystemClock.uptimeMillis() - lastDownTime <= ViewConfiguration.getTapTimeout() &&
                            parentLayout is PickerDragLayer && parentLayout.inContinueAdd -> {
                        capturedTop
                    }
                    (releasedChild.top - capturedTop).toFloat() / capturedHeight >= 0.5f -> {
                        exitPending = true
                        capturedTop + capturedHeight
                    }
                    else -> capturedTop
                }
                // flingExitStart runs before actionWhenSlideRelease, and both run before settling
                // starts.
                if (exitPending) {
                    container.flingExitStart()
                }
                container.executeContentAnim = true
                container.actionWhenSlideRelease(exitPending)
                dragHelper.settleCapturedViewAt(releasedChild.left, finalY)
                parentLayout.invalidate()
            }

            /**
             * State 1 is dragging and 0 is idle; any other state, such as settling, leaves the
             * flags unchanged.
             */
            override fun onViewDragStateChanged(state: Int) {
                when (state) {
                    // 拖动中
                    1 -> {
                        isSlideStarted = true
                        container.onSlideStart()
                    }

                    // 空闲
                    0 -> {
                        isSlideStarted = false
                        if (exitPending) {
                            exitPending = false
                            container.finishPageExitSettle()
                        }
                        container.executeContentAnim = false
                    }
                }
            }
        }


    }

    @JvmField
    var sSlideState: Int = 0
}
