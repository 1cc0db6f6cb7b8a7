/*
 * Moves the stack's child views into the collapsed layout with Folme, either animated or written
 * at once, and runs a separate long-press collapse. In the collapsed layout every card after index
 * 0 has no translation, rotation or scaling, is fully transparent and is blurred to the strategy's
 * level for its index. Each animated path counts down an AtomicInteger from both onComplete and
 * onCancel, and runs the caller's callback when the count reaches zero. The instant path first
 * cleans Folme on each card and then writes the View properties directly. cancelCurrentAnimation
 * stops Folme on every child of the layout.
 */
package com.miui.miuiwidget.stack

import android.view.View
import com.miui.miuiwidget.stack.param.StackParamsStrategy
import com.miui.miuiwidget.stack.utils.StackBlurColorUtil
import java.util.concurrent.atomic.AtomicInteger
import miuix.animation.Folme
import miuix.animation.base.AnimConfig
import miuix.animation.controller.AnimState
import miuix.animation.listener.TransitionListener
import miuix.animation.property.ViewProperty

/**
 * Keeps no animation state of its own; each call reads the visible children and strategy from the
 * layout again.
 */
class StateTransitionAnimator(private val stackLayout: AbstractStackLayout) {

    companion object {
        private const val TAG = "StateTransitionAnimator"
    }

    /**
     * 应用折叠状态（直接应用，无动画）
     */
    fun applyCollapsedStateDirectly() {
        // Passing false takes the synchronous branch, so the properties are already set when this
        // returns.
        animateToCollapsed(false, null)
    }

    /**
     * 执行到折叠状态的动画
     */
    fun animateToCollapsed(animate: Boolean, onComplete: (() -> Unit)?) {
        if (animate) {
            val visibleChildren = stackLayout.getVisibleChildViews()
            // With no visible children the callback runs at once, so a caller waiting on it is not
            // left pending.
            if (visibleChildren.isEmpty()) {
                onComplete?.invoke()
                return
            }

            // 剔除顶部卡片，它保持原位，只移动叠层
            val completionCount = AtomicInteger(visibleChildren.size - 1)

            // Example: with 3 visible children the counter starts at 2, children 1 and 2 each
            // decrement it once, and the decrement that reaches 0 runs onComplete.
            visibleChildren.forEachIndexed { index, child ->
                if (index > 0) {
                    // With no strategy the target blur is 0, so the card animates back to sharp.
                    val targetBlur = stackLayout.strategy?.getBlur(index)?.toFloat() ?: 0f
                    val animConfig = AnimConfig().addListeners(object : TransitionListener() {
                        override fun onCancel(toTag: Any?) {
                            // A cancelled animation also counts down, so an interrupted collapse
                            // still reaches zero and runs the callback.
                            if (completionCount.decrementAndGet() == 0) {
                                onComplete?.invoke()
                            }
                        }
                        override fun onComplete(toTag: Any?) {
                            if (completionCount.decrementAndGet() == 0) {
                                onComplete?.invoke()
                            }
                        }
                    })

                    Folme.useAt(child).state().to(
                        AnimState("collapse_$index")
                            .add(ViewProperty.TRANSLATION_X, 0f)
                            .add(ViewProperty.TRANSLATION_Y, 0f)
                            .add(ViewProperty.SCALE_X, 1f)
                            .add(ViewProperty.SCALE_Y, 1f)
                            .add(ViewProperty.ALPHA, 0f) // 逐渐消失
                            .add(ViewProperty.ROTATION, 0f)
                            .add(StackBlurColorUtil.BLUR_RADIUS, targetBlur),
                        animConfig
                    )
                }
            }
            // With one visible child the counter starts at 0 and no animation is started, so the
            // callback is run here directly.
            if (completionCount.get() == 0) onComplete?.invoke()
        } else {
            stackLayout.getVisibleChildViews().forEachIndexed { i, child ->
                if (i > 0) {
                    // Cleaning first stops any running Folme animation from overwriting the values
                    // written below.
                    Folme.clean(child)
                    child.translationX = 0f
                    child.translationY = 0f
                    child.scaleX = 1f
                    child.scaleY = 1f
                    child.alpha = 0f // 叠层隐藏
                    child.rotation = 0f
                    // setStackViewSelfBlur does nothing while blur is unsupported, so the cached
                    // radius tag stays as it was in that case.
                    val blur = stackLayout.strategy?.getBlur(i) ?: 0
                    StackBlurColorUtil.setStackViewSelfBlur(child, blur, null)
                }
            }
            onComplete?.invoke()
        }
    }

    /**
     * 长按退出折叠状态动画
     */
    fun animateLongPressCollapse(onComplete: () -> Unit) {
        // Unlike animateToCollapsed, index 0 is animated too (towards full opacity), so the
        // counter starts at the full child count.
        val visibleChildren = stackLayout.getVisibleChildViews()
        if (visibleChildren.isEmpty()) {
            onComplete.invoke()
            return
        }
        val completionCount = AtomicInteger(visibleChildren.size)
        visibleChildren.forEachIndexed { i, child ->
            val targetBlur = stackLayout.strategy?.getBlur(i)?.toFloat() ?: 0f
            Folme.use(child).state().to(
                AnimState("longPressCollapse_$i")
                    .add(ViewProperty.ALPHA, if (i == 0) 1f else 0f)
                    .add(ViewProperty.SCALE_X, 1f)
                    .add(ViewProperty.SCALE_Y, 1f)
                    .add(ViewProperty.TRANSLATION_X, 0f)
                    .add(ViewProperty.TRANSLATION_Y, 0f)
                    .add(ViewProperty.ROTATION, 0f)
                    .add(StackBlurColorUtil.BLUR_RADIUS, targetBlur),
                AnimConfig().addListeners(object : TransitionListener() {
                    override fun onComplete(toTag: Any?) {
                        if (completionCount.decrementAndGet() == 0) onComplete.invoke()
                    }
                    override fun onCancel(toTag: Any?) {
                        if (completionCount.decrementAndGet() == 0) onComplete.invoke()
                    }
                })
            )
        }
    }

    /**
     * 取消当前动画
     */
    fun cancelCurrentAnimation() {
        android.util.Log.d(TAG, "cancelCurrentAnimation: ${stackLayout.hashCode()}")
        // Walks childCount rather than the visible list, so hidden children also stop animating.
        for (i in 0 until stackLayout.childCount) {
            Folme.use(stackLayout.getChildAt(i)).cancel()
        }
    }
}
