/*
 * Runs one of three deferred tasks chosen by taskType, casting target and argument to the types
 * that task needs. Type 0 forwards an app change to ServiceDeliveryCapability, and type 1 runs
 * scanPaths on a CodeSentry. Any other value removes a card from a StackGridContainer and animates
 * the remaining cards into place. That backfill path records each remaining card's on-screen top
 * and sets the container's backfilling flag. It then removes the card, clamps the parent scroll
 * and lays the remaining cards out at their final slots. Last, it animates them from their old
 * visual spots to edge-fade targets.
 */
package com.miui.personalassistant.service.servicedelivery.repository

import android.util.Log
import android.view.View
import androidx.core.widget.NestedScrollView
import com.miui.miuiwidget.stack.utils.StackBlurColorUtil
import com.miui.personalassistant.core.view.WidgetCardView
import com.miui.personalassistant.homepage.stack.view.StackGridContainer
import stack.BackfillTransitionListener
import obnerix.CodeSentry
import miuix.animation.Folme
import miuix.animation.base.AnimConfig
import miuix.animation.controller.AnimState
import miuix.animation.property.ViewProperty

class DeliveryTaskRunnable(
    @JvmField val taskType: Int,
    @JvmField val target: Any,
    @JvmField val argument: Any
) : Runnable {

    override fun run() {
        when (taskType) {
            0 -> {
                // Target is passed as the first String and argument as the second, with null and
                // false for the remaining two parameters.
                ServiceDeliveryCapability.onAppChanged(target as String, argument as String, null, false)
            }

            1 -> {
                @Suppress("UNCHECKED_CAST")
                val grids = argument as List<String>
                val store = target as CodeSentry
                // Any Throwable is caught, errors included; the store's classCacheDir is then
                // deleted recursively and its running flag is set to false.
                try {
                    store.scanPaths(grids)
                } catch (e: Throwable) {
                    CodeSentry.deleteRecursively(store.classCacheDir)
                    store.running = false
                }
            }

            else -> {
                // Every taskType other than 0 and 1, negative values included, takes the backfill
                // path.
                runBackfillForInnerCard(target as StackGridContainer, argument as WidgetCardView)
            }
        }
    }

    /**
     * 从容器中移除被删除的卡片：内容变短时钳制父 NestedScrollView 的滚动位置，
     * 将剩余卡片直接布局到新位置，再从删除前的视觉位置动画回填。
     */
    private fun runBackfillForInnerCard(container: StackGridContainer, deletedCard: WidgetCardView) {
        // The index is only logged; it is -1 when deletedCard is not a child of the container.
        val deletedIndex = container.indexOfChild(deletedCard)
        Log.i(
            "StackExpandDebug", "[BACKFILL] === Start: deletedIndex=" + deletedIndex +
                    ", childCount=" + container.childCount + " ==="
        )
        // Step 1: 记录删除前各剩余卡片的视觉位置
        val remainingViews = ArrayList<View>()
        val startVisualTops = ArrayList<Float>()
        for (i in 0 until container.childCount) {
            val child = container.getChildAt(i)
            if (child != deletedCard) {
                remainingViews.add(child)
                // The visible top includes the current translationY, so a card that is
                // mid-animation starts from where it is drawn; for example top 400 with
                // translationY -30 gives 370.
                val visibleTop = child.top.toFloat() + child.translationY
                startVisualTops.add(visibleTop)
            }
        }

        // Step 2: Lock layout
        container.backfilling = true

        // Step 3: Remove view & measure global delta
        val scrollView: NestedScrollView? = (container.parent as? NestedScrollView)
        container.removeView(deletedCard)
        container.updateCachedLastBottom()
        var scrollYDeltaNew = 0
        if (scrollView != null) {
            // Step 3.5: 补位后重新测量，并将 scrollY 钳制到新的合法范围内。
            // Step 1 所有采集都已完成，此处调整 scrollY 不会影响任何已保存的视觉位置。
            val oldScrollY = container.parentScrollY
            val widthSpec = View.MeasureSpec.makeMeasureSpec(container.measuredWidth, View.MeasureSpec.EXACTLY)
            val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            val oldContentHeight = container.measuredHeight
            // Remeasuring with the old exact width and an unspecified height makes measuredHeight
            // the content height without the removed card.
            container.measure(widthSpec, heightSpec)
            val newContentHeight = container.measuredHeight
            val viewportHeight = scrollView.height
            // clampedTarget = min(oldScrollY, max(0, newContentHeight - viewportHeight))
            var maxScrollY = newContentHeight - viewportHeight
            if (maxScrollY < 0) maxScrollY = 0

            var clampedScrollY = oldScrollY
            if (clampedScrollY > maxScrollY) clampedScrollY = maxScrollY

            Log.i(
                "StackExpandDebug", "[BACKFILL] Step 3.5: oldScrollY=" + oldScrollY +
                        ", maxScrollY=" + maxScrollY + ", clampedScrollY=" + clampedScrollY +
                        ", newContentHeight=" + newContentHeight + ", oldContentHeight=" + oldContentHeight +
                        ", viewportHeight=" + viewportHeight
            )
            // 若需要钳制，立即同步滚动位置。
            if (clampedScrollY != container.parentScrollY) {
                scrollView.scrollTo(0, clampedScrollY)
                container.parentScrollY = clampedScrollY
            }
            // Clamping only lowers scrollY, so the delta is zero or negative.
            scrollYDeltaNew = container.parentScrollY - oldScrollY
        }

        // Step 4: Instantly layout remaining views at target positions
        if (remainingViews.size != container.childCount) {
            Log.e(
                "StackExpandDebug", "performBackfillAnimation: " +
                        "remainingViews.size(" + remainingViews.size + ") != childCount(" + container.childCount + "), abort"
            )
            container.backfilling = false
            container.requestLayout()
            return
        }
        // 防御：若没有剩余子卡可布局，跳过 layout/动画，
        // 但仍需清除 isBackfilling 并触发一次重新布局，避免容器状态卡死
        if (container.childCount == 0) {
            Log.w("StackExpandDebug", "performBackfillAnimation: no remaining children, skip animation")
            container.backfilling = false
            container.requestLayout()
            return
        }

        for (i in remainingViews.indices) {
            val childWidth = remainingViews[i].measuredWidth
            val childHeight = remainingViews[i].measuredHeight
            // The index i places each remaining card in compacted order, so the card after the
            // removed one takes its slot.
            val targetRect = container.computeItemRect(i, childWidth, childHeight)
            remainingViews[i].layout(targetRect.left, targetRect.top, targetRect.right, targetRect.bottom)
        }

        // Step 5: calculate viewport info
        val viewportHeight = container.viewportHeight
        val currentScrollY = container.parentScrollY
        // The centre is in content coordinates because it adds scrollY to half the viewport
        // height.
        val viewportCenterY = currentScrollY + viewportHeight / 2
        Log.i(
            "StackExpandDebug", "[BACKFILL] Step 5: scrollY=" + currentScrollY +
                    ", viewportCenterY=" + viewportCenterY + ", actualViewportHeight=" + viewportHeight +
                    ", mViewportHeight=" + viewportHeight + ", scrollYDelta=" + scrollYDeltaNew
        )
        // Step 6: Animate remaining views back to layout position
        val edgeFadeConfig = container.edgeFadeConfig
        for (i in remainingViews.indices) {
            val v = remainingViews[i]
            val finalTop = v.top.toFloat()

            // The centre of the card at its new layout position drives the edge-fade values.
            val sc = v.top + v.measuredHeight / 2
            val result = container.calculateEdgeFade(sc, viewportCenterY, viewportHeight)
            // Formula: initialTY = startVisualTop - finalTop + scrollYDeltaNew
            val startVisualTop = startVisualTops[i]
            // Adding the scroll delta keeps the card at its old screen spot despite the scroll
            // jump: a start of 900, a new top of 600 and a delta of -400 give -100.
            val initialTY = startVisualTop - finalTop + scrollYDeltaNew
            // The result array is used as: index 0 scale (times the config factor), 1 blur radius,
            // 2 translation Z, 3 alpha and 4 target translationY.
            val ty = result[4]
            v.translationY = initialTY
            v.translationX = 0f
            Log.i(
                "StackExpandDebug", "[BACKFILL] child[" + i +
                        "]: newLayoutTop=" + finalTop + ", initialTY=" + initialTY + ", targetTY=" + ty +
                        ", animDelta=" + (ty - initialTY)
            )
            val backfillStateName = "backfill"
            val animConfig = AnimConfig()
                .setEase(-2, 1f, 0.4f)
            // Only the last card's animation carries the listener, so one
            // BackfillTransitionListener is attached per backfill run.
            if (i == remainingViews.size - 1) {
                animConfig.addListeners(
                    BackfillTransitionListener(container, viewportHeight)
                )
            }
            // StackGridContainer 的伴生对象本身即为可动画属性
            Folme.useAt(v).state().to(
                AnimState(backfillStateName)
                    .add(ViewProperty.TRANSLATION_X, 0.0f)
                    .add(ViewProperty.TRANSLATION_Y, ty)
                    .add(ViewProperty.SCALE_X, result[0] * edgeFadeConfig.factor)
                    .add(ViewProperty.SCALE_Y, result[0] * edgeFadeConfig.factor)
                    .add(ViewProperty.TRANSLATION_Z, result[2])
                    .add(StackGridContainer.EXPANDED_ALPHA, result[3])
                    .add(StackBlurColorUtil.BLUR_RADIUS, result[1]), animConfig
            )
        }
    }


}
