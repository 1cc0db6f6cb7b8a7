/*
 * Implements swipe-down-to-dismiss for a DraggableFrameLayout using ViewDragHelper.
 * SwipeDismissController builds the helper around an inner DragCallback. The callback limits the
 * captured child to downward vertical movement and publishes each new top through slideProgress.
 * On release it settles the child either back to where it started or one child height lower. An
 * exit is reported to the layout through flingExitStart and actionWhenSlideRelease at release, and
 * through finishPageExitSettle once the settle goes idle.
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

object PickerSwipeDismissHelper {
    private var dragCount = 0

    /** The real display height, read once by the first page that needs it (0 until then). */
    var screenHeight = 0
    /**
     * 拖动关闭入口.
     */
    class SwipeDismissController(val layout: DraggableFrameLayout) {
        /**
         * Receives the captured child's top, in pixels, on every position change. It is updated
         * with setValue, so changes must arrive on the main thread.
         */
        val slideProgress: MutableLiveData<Int> = MutableLiveData()

        /**
         * 滑动回调接收
         */
        private val dragCallback: ViewDragHelper.Callback =
            DragCallback(layout)

        /**
         * 拖拽工具
         */
        val dragHelper: ViewDragHelper

        /**
         * 是否正在滑动
         */
        private var isSliding = false

        /**
         * True from STATE_DRAGGING until STATE_IDLE, which includes the settle after release.
         */
        val isDragging: Boolean
            get() = isSliding

        /**
         * 最后一次触摸时间
         */
        var lastTouchTime: Long = 0

        init {
            // A sensitivity of 1.0f keeps ViewDragHelper's normal touch slop.
            dragHelper = ViewDragHelper.create(layout, 1.0f, dragCallback)
        }

        internal inner class DragCallback(private val parentLayout: DraggableFrameLayout) :
            ViewDragHelper.Callback() {
            /**
             * initialTop and childHeight are recorded at capture. Both the vertical clamp and the
             * release decision measure from them.
             */
            private var initialTop = 0

            /**
             * 子 View 高度
             */
            private var childHeight = 0

            /**
             * 是否正在撤离
             */
            private var isExiting = false

            /**
             * 触发最小速度
             */
            private val minFlingVelocity =
                ViewConfiguration.get(parentLayout.context).scaledMinimumFlingVelocity * 2

            /**
             * ViewDragHelper 判断是否能捕获 View
             */
            override fun tryCaptureView(child: View, pointerId: Int): Boolean {
                //tag 为 ItemInfo 的视图（快捷方式/窗口小部件）不参与拖动关闭
                return if (pointerId > 0) {
                    // Only pointer id 0 can capture. Any other pointer is refused whatever the
                    // view's tag.
                    false
                } else child.tag == null || child.tag !is ItemInfo
            }

            /**
             * 被捕获 View 回调：记录高度和初始位置，并把 translationY 转为布局偏移
             */
            override fun onViewCaptured(capturedChild: View, pointerId: Int) {
                childHeight = capturedChild.height
                initialTop = capturedChild.top
                if (capturedChild.translationY == 0f) return
                // Folding the translation into the layout offset makes top match what is on
                // screen. initialTop is read before this, so it excludes the translation. Example:
                // top 100 with translationY 40.7 gives initialTop 100; the child then moves to top
                // 140 and its translation becomes 0, with toInt dropping the fraction.
                val translationOffset = capturedChild.translationY.toInt()
                capturedChild.offsetTopAndBottom(translationOffset)
                capturedChild.translationY = 0f
            }

            /**
             * 拖拽状态改变回调
             */
            override fun onViewDragStateChanged(state: Int) {
                // STATE_SETTLING is not handled, so isSliding stays true until the settle ends.
                when (state) {
                    ViewDragHelper.STATE_DRAGGING -> {
                        isSliding = true
                        parentLayout.onSlideStart()
                    }
                    ViewDragHelper.STATE_IDLE -> {
                        isSliding = false
                        // isExiting is set only in onViewReleased. Reaching idle with it set means
                        // an exit settle has just finished.
                        if (isExiting) {
                            isExiting = false
                            parentLayout.finishPageExitSettle()
                        }
                        parentLayout.executeContentAnim = false
                    }
                }
            }

            /**
             * 松手回调
             */
            override fun onViewReleased(
                releasedChild: View,
                xvel: Float,
                yvel: Float
            ) {
                // Cleared first so that an earlier release's decision cannot carry into this one.
                isExiting = false
                val upDistance: Int //进行动画的终点位置
                //松手时速度不小于 2 倍触发最小速度值时，按速度方向决定关闭或复位
                if (abs(yvel) >= minFlingVelocity) {
                    // Example: a scaled minimum fling velocity of 50 px/s becomes 100 after
                    // doubling. Then yvel 150 slides the child out, yvel -150 returns it, and yvel
                    // 80 falls to the distance rules below.
                    if (yvel > 0) {
                        //速度为正（向下滑动）：滑出并关闭
                        upDistance = initialTop + childHeight
                        isExiting = true
                    } else {
                        //速度为负（向上滑动）：回到初始位置
                        upDistance = initialTop
                    }
                } else {
                    //速度较小：按下未超过 tap 时长且处于接续添加时回到初始位置
                    if (SystemClock.uptimeMillis() - lastTouchTime <=
                        ViewConfiguration.getTapTimeout() &&
                        parentLayout is PickerDragLayer && parentLayout.inContinueAdd) {
                        //上拉过程中的接续添加
                        upDistance = initialTop
                    } else if ((releasedChild.top - initialTop).toFloat() / childHeight >= 0.5f) {
                        //下移距离达到子 View 高度一半时滑出并关闭
                        upDistance = initialTop + childHeight
                        // Example: childHeight 800 and initialTop 0. Released at top 400, the
                        // ratio is 0.5 and the child exits; released at 399, it returns. The
                        // quick-release check in continue-add mode comes first, so it always wins
                        // over distance.
                        isExiting = true
                    } else {
                        //其他情况回到初始位置
                        upDistance = initialTop
                    }
                }
                // flingExitStart runs only on an exit and before actionWhenSlideRelease. Both run
                // before the settle starts.
                if (isExiting) parentLayout.flingExitStart()
                // It stays true until STATE_IDLE clears it.
                parentLayout.executeContentAnim = true
                parentLayout.actionWhenSlideRelease(isExiting)

                //滑动到目标位置
                dragHelper.settleCapturedViewAt(
                    releasedChild.left,
                    upDistance
                )
                // ViewDragHelper advances the settle only as continueSettling is called, usually
                // from the layout's computeScroll after this redraw.
                parentLayout.invalidate()
            }

            /**
             * 水平方向位置保持不变
             */
            override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {
                return child.left
            }

            /**
             * 垂直方向不能越过初始位置向上
             */
            override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
                // Upward drags stop at initialTop. There is no lower bound, so the child can move
                // below the parent's bottom.
                return max(initialTop, top)
            }

            /**
             * In continue-add mode a range of 0 makes ViewDragHelper's touch-slop check fail for
             * vertical moves, so a drag does not start from slop. Otherwise the parent's height is
             * the range.
             */
            override fun getViewVerticalDragRange(child: View): Int {
                return if (parentLayout is PickerDragLayer) {
                    if (parentLayout.inContinueAdd) {
                        0
                    } else {
                        parentLayout.height
                    }
                } else {
                    parentLayout.height
                }
            }

            /**
             * 位置变化回调，发出当前 top
             */
            override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
                // Only top is published, since the horizontal clamp keeps left fixed.
                slideProgress.setValue(top)
            }
        }
    }
}
