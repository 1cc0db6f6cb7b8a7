/*
 * Moves widget cards from the expanded overlay back into the stack host. restoreToHost builds a
 * RestorePlan for the order and top card, then springs each card toward its stack slot with Folme.
 * A RestoreAnimationListener per card counts the endings, and a 1000 ms timeout backs it up, so
 * that onRestoreFinished reparents the cards through performRestoreWithOrder. Every finish path
 * shares one BooleanRef, so the finish runs only once. The object-level lastTopView and
 * pendingRestoreAction carry state between calls.
 */
package com.miui.personalassistant.homepage.stack.manager

import android.annotation.SuppressLint
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import cardstate.CardStateResetter
import com.miui.miuiwidget.stack.utils.StackBlurColorUtil
import com.miui.personalassistant.R
import com.miui.personalassistant.core.view.ResumeRunnable
import com.miui.personalassistant.core.view.WidgetCardView
import com.miui.personalassistant.homepage.stack.StackHostView
import com.miui.personalassistant.homepage.stack.view.StackExpandLayer
import com.miui.personalassistant.homepage.stack.view.StackGridContainer
import com.miui.personalassistant.utils.AppLogger
import com.miui.personalassistant.widget.entity.ItemInfo
import kotlin.jvm.internal.Ref.BooleanRef
import kotlin.jvm.internal.Ref.IntRef
import miuix.animation.Folme
import miuix.animation.FolmeEase
import miuix.animation.base.AnimConfig
import miuix.animation.controller.AnimState
import miuix.animation.property.ViewProperty

@SuppressLint("StaticFieldLeak")
object ViewTransitionManager {
    const val TAG = "ViewTransitionManager"
    /**
     * A fallback top card for buildRestorePlan, set to null again whenever performRestoreWithOrder
     * finishes.
     */
    var lastTopView: View? = null
    /**
     * Set by restoreToHost to the finish of the restore in progress and cleared by
     * onRestoreFinished. finishRestoreOnce runs it if it is still set.
     */
    var pendingRestoreAction: (() -> Unit)? = null

    /**
     * displayOrder goes from bottom to top, so its last view is the top card. indicatorPosition is
     * the target's index in the overlay's child order, not in displayOrder.
     */
    data class RestorePlan(
        val displayOrder: List<View>,
        val indicatorPosition: Int,
        val actualTargetTop: View?,
    )

    /**
     * Keeps the overlay container's child order. A null excludeView keeps every child.
     */
    fun StackExpandLayer.getChildrenExcluding(excludeView: View?): ArrayList<View> =
        ArrayList<View>().apply {
            val container = contentContainer
            for (i in 0 until container.childCount) {
                val view = container.getChildAt(i)
                if (view != excludeView) add(view)
            }
        }

    fun buildRestorePlan(
        overlayChildren: ArrayList<View>,
        targetTopView: View?,
        logTag: String,
    ): RestorePlan {
        // actualTarget is null only when no target is given, lastTopView is null and the list is
        // empty.
        val actualTarget = targetTopView
            ?: lastTopView
            ?: overlayChildren.firstOrNull()

        // A target missing from the list, for example a stale lastTopView, falls back to index 0.
        val targetIndex = if (actualTarget != null) {
            val idx = overlayChildren.indexOf(actualTarget)
            if (idx >= 0) idx else {
                val fallbackIndex = 0
                fallbackIndex
            }
        } else 0

        val originalOrder = overlayChildren.reversed()

        // The contains check stops a lastTopView that is no longer a child from reaching the
        // rotation.
        val displayOrder = if (actualTarget != null && originalOrder.contains(actualTarget)) {
            calculateTargetDisplayOrder(originalOrder, actualTarget)
        } else {
            Log.w(TAG, "$logTag: actualTargetTop not in children, keep originalOrder as fallback")
            originalOrder
        }

        return RestorePlan(
            displayOrder = displayOrder,
            indicatorPosition = targetIndex,
            actualTargetTop = actualTarget,
        )
    }

    /**
     * Rotates children so that targetTopView is last while the cyclic order is kept. For [A,B,C,D]
     * with target B (index 1, n=4), steps 1..4 read indices 2,3,0,1 and give [C,D,A,B].
     */
    private fun calculateTargetDisplayOrder(children: List<View>, targetTopView: View): List<View> {
        val n = children.size
        val targetIndex = children.indexOf(targetTopView)
        AppLogger.d(TAG, "[DISPLAY_ORDER] calculateTargetDisplayOrder: n=$n, targetIndex=$targetIndex, targetTopView=${(targetTopView.tag as? ItemInfo)?.title}")
        if (targetIndex < 0) {
            Log.w(TAG, "[DISPLAY_ORDER] targetTopView not found, returning reversed order")
            return children.reversed()
        }
        // Rotate so that the target view ends up last, i.e. on top
        val result = ArrayList<View>(n)
        for (step in 1..n) {
            result.add(children[(targetIndex + step) % n])
        }
        val debugOrder = result.map { (it.tag as? ItemInfo)?.title }
        AppLogger.d(TAG, "[DISPLAY_ORDER] result=$debugOrder")
        return result
    }

    /**
     * Animates every overlay card except excludeView back to the host and calls onDone after the
     * cards have been reparented. It also calls onDone at once when there is nothing to restore.
     */
    fun restoreToHost(
        host: StackHostView,
        overlay: StackExpandLayer,
        excludeView: View?,
        targetTopView: View?,
        hasMask: Boolean,
        onDone: () -> Unit,
    ) {
        val startTime = System.nanoTime()
        val childrenToRestore = overlay.getChildrenExcluding(excludeView)
        val overlayChildrenCount = overlay.contentContainer.childCount
        Log.i(TAG, "restoreToHost: START, childCount=${overlayChildrenCount}, excludeView=${(excludeView?.tag as? ItemInfo)?.title}, mLastTopView=${(lastTopView?.tag as? ItemInfo)?.title}")

        // The host's screen position is the destination that every card's translation is computed
        // against.
        val hostLocation = IntArray(2).also { host.getLocationOnScreen(it) }
        val hostX = hostLocation[0]
        val hostY = hostLocation[1]
        if (host.visibility != View.VISIBLE) Log.w(TAG, "restoreToHost: WARNING - host is not VISIBLE!")

        // The overlay background fades to alpha 0 while the cards move.
        Folme.useAt(overlay.backgroundView).state().to(
            AnimState("dismiss").add(ViewProperty.ALPHA, 0f),
            AnimConfig().setEase(-2, 0.9f, 0.3f)
        )

        // Shared by all card animations; counts down as each one ends
        val remainingCount = IntRef()
        remainingCount.element = childrenToRestore.size
        // This early return comes before the pre-draw listener, the pending action and the timeout
        // are set up, so none of them exist in this case.
        if (remainingCount.element == 0) {
            Log.i(TAG, "restoreToHost: no children to restore")
            onDone()
            return
        }

        val plan = buildRestorePlan(childrenToRestore, targetTopView, "restoreToHost")
        Log.i(TAG, "restoreToHost: actualTargetTop=${(plan.actualTargetTop?.tag as? ItemInfo)?.title}")

        val totalCount = plan.displayOrder.size

        // The three topmost cards of the display order are raised above the rest
        val zMap = plan.displayOrder.withIndex().associate { (i, view) ->
            view to when (i) {
                totalCount - 1 -> 3f
                totalCount - 2 -> 2f
                totalCount - 3 -> 1f
                else -> 0f
            }
        }

        // The container's current scroll translation is taken before the animations start and
        // passed to the pre-draw listener.
        val scrollOffsetX = overlay.contentContainer.translationX
        val scrollOffsetY = overlay.contentContainer.translationY
        val loc = IntArray(2)

        // Registered on the host's observer here and removed in onRestoreFinished.
        val preDrawListener = StackExpandPreDrawListener(host, loc, overlay, scrollOffsetX, hostX, scrollOffsetY, hostY).also { listener ->
            host.viewTreeObserver.addOnPreDrawListener(listener)
        }
        // One flag is shared by the listeners, the pending action and the timeout, and whichever
        // finishes first sets it.
        val finished = BooleanRef()
        pendingRestoreAction = {
            onRestoreFinished(finished, host, preDrawListener, overlay, plan.displayOrder, plan.indicatorPosition, onDone)
        }

        val strategy = host.stackLoopView.strategy
        val displayCount = plan.displayOrder.size
        val roundPadding = host.stackLoopView.mRoundPadding

        for (view in childrenToRestore) {
            if (view is WidgetCardView) {
                // The EXPANDED_ALPHA value is read before that property is reset and is then
                // written to view.alpha, so the card keeps the same visible alpha.
                val expandedAlpha = StackGridContainer.EXPANDED_ALPHA.getValue(view)
                StackGridContainer.EXPANDED_ALPHA.resetAlpha(view)
                view.alpha = expandedAlpha
            }

            // Seeds Folme's alpha with the current value so the spring starts from it.
            Folme.useAt(view).state().setTo(ViewProperty.ALPHA, view.alpha)
            view.z = zMap[view] ?: 0f

            val viewLoc = IntArray(2).also { view.getLocationOnScreen(it) }
            val scaleX = view.scaleX
            val scaleY = view.scaleY
            val dx = view.translationX
            val dy = view.translationY

            // 0 is the top card. With 4 cards, displayOrder index 3 gives 0 and index 0 gives 3.
            // displayOrder is a rotation or a reversal of childrenToRestore, so indexOf always
            // finds the view.
            val stackPosition = (displayCount - 1) - plan.displayOrder.indexOf(view)
            val pivotX = view.pivotX
            val pivotY = view.pivotY
            // Translation that moves the card from its overlay position back onto the host
            val fromX = (1 - scaleX) * pivotX + (hostX + roundPadding - viewLoc[0]) + dx
            val fromY = (1 - scaleY) * pivotY + (hostY + roundPadding - viewLoc[1]) + dy

            val targetState = AnimState("stackPos").apply {
                // With a mask, positions 0–2 take the strategy's layout and blur. Without one,
                // only the top card does. Every other card lands unscaled at the host with alpha
                // 0, and so does every card when strategy is null.
                val shouldApply = if (hasMask) stackPosition < 3 else stackPosition == 0
                if (strategy != null && shouldApply) {
                    val targetBlurRadius = if (hasMask) strategy.getBlur(stackPosition) else 0f
                    add(ViewProperty.TRANSLATION_X, fromX + strategy.getTranslationX(stackPosition, view.measuredWidth))
                    add(ViewProperty.TRANSLATION_Y, fromY + strategy.getTranslationY(stackPosition, view.measuredHeight))
                    add(ViewProperty.SCALE_X, strategy.getScale(stackPosition))
                    add(ViewProperty.SCALE_Y, strategy.getScale(stackPosition))
                    add(ViewProperty.ROTATION, strategy.getRotation(stackPosition))
                    add(ViewProperty.ALPHA, strategy.getAlpha(stackPosition))
                    add(StackBlurColorUtil.BLUR_RADIUS, targetBlurRadius)
                } else {
                    add(ViewProperty.TRANSLATION_X, fromX)
                    add(ViewProperty.TRANSLATION_Y, fromY)
                    add(ViewProperty.SCALE_X, 1f)
                    add(ViewProperty.SCALE_Y, 1f)
                    add(ViewProperty.ALPHA, 0f)
                    add(ViewProperty.ROTATION, 0f)
                    add(StackBlurColorUtil.BLUR_RADIUS, 0f)
                }
            }

            // Each card's listener gets the same counter and flag, so the last animation to end
            // starts the finish.
            Folme.useAt(view).state().to(
                targetState,
                AnimConfig()
                    .setEase(FolmeEase.spring(1f, 0.35f))
                    .addListeners(
                        RestoreAnimationListener(
                            pendingCount = remainingCount,
                            startNanos = startTime,
                            finishedFlag = finished,
                            host = host,
                            preDrawListener = preDrawListener,
                            overlay = overlay,
                            displayOrder = plan.displayOrder,
                            indicatorPosition = plan.indicatorPosition,
                            onRestoreDone = onDone,
                        )
                    )
            )
        }

        // If neither listener callback has finished the restore within 1000 ms, it is finished
        // here. The shared flag then turns any later listener callbacks into no-ops.
        overlay.postDelayed({
            if (!finished.element) {
                Log.w(TAG, "restoreToHost: animation timeout (1000ms), force restore")
                onRestoreFinished(finished, host, preDrawListener, overlay, plan.displayOrder, plan.indicatorPosition, onDone)
            }
        }, 1000L)
    }

    /**
     * Moves the views out of the overlay container and into stackLoopView in displayOrder,
     * clearing the animation, z, blur and alpha state on each one first.
     */
    fun performRestoreWithOrder(
        host: StackHostView,
        overlay: StackExpandLayer,
        displayOrder: List<View>,
        indicatorPosition: Int,
        hasMask: Boolean,
    ) {
        // With a detached host, the container's layout is only re-enabled and the cards stay in
        // the overlay.
        if (host.parent == null) {
            Log.e(TAG, "performRestoreWithOrder: ERROR - host.parent is null!")
            overlay.contentContainer.suppressLayout(false)
            return
        }

        for (view in displayOrder) {
            overlay.contentContainer.removeView(view)
            view.setTag(R.id.pa_tag_is_reparenting, false)
            // Cancels any Folme animation still running so that it cannot overwrite the reset
            // values after the reparenting.
            Folme.useAt(view).state().cancel()
            // translationZ is cleared only when hasMask is set. onRestoreFinished always passes
            // false.
            if (hasMask) view.translationZ = 0f
            view.z = 0f
            Folme.useAt(view).state().setTo(ViewProperty.TRANSLATION_Z, 0f)
            StackBlurColorUtil.setMiSelfBlur(view, 0)
            view.setTag(R.id.tag_current_blur_radius, 0)
            StackGridContainer.EXPANDED_ALPHA.resetAlpha(view)
        }

        host.stackLoopView.addCardViews(displayOrder)

        // The first restore into an empty host resets the state of every card through
        // CardStateResetter and then clears cardsEmpty.
        if (host.cardsEmpty && displayOrder.isNotEmpty()) {
            val newCurrentOrderAllCards = host.getCurrentOrderAllCards()
            if (newCurrentOrderAllCards?.isNotEmpty() == true) {
                newCurrentOrderAllCards.forEach(CardStateResetter())
            }
            host.cardsEmpty = false
        }

        if (displayOrder.isNotEmpty()) {
            // The indicator shows one dot per restored card, with indicatorPosition selected.
            host.indicator?.syncDots(displayOrder.size, indicatorPosition, false)
        }

        if (displayOrder.isNotEmpty()) {
            val lastIndex = displayOrder.lastIndex
            // Only the top card, which is the last one, stays visible to accessibility services.
            // Its siblings hide their whole subtree.
            displayOrder.forEachIndexed { index, view ->
                view.importantForAccessibility = if (index == lastIndex) {
                    View.IMPORTANT_FOR_ACCESSIBILITY_YES
                } else {
                    View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
                }
            }
            // Posted so that it runs after the card has been attached to the host.
            displayOrder.last().post(ResumeRunnable(displayOrder.last(), 2))
        }

        // Re-enables the container's layout on the normal path as well as the detached-host path.
        overlay.contentContainer.suppressLayout(false)
        lastTopView = null
        host.requestLayout()
    }

    /**
     * The flag lets only the first caller enable scrolling and run onAllDone. Every later call
     * does nothing.
     */
    fun enableScrollOnce(scrollDoneFlag: BooleanRef, overlay: StackExpandLayer, onAllDone: () -> Unit) {
        if (!scrollDoneFlag.element) {
            scrollDoneFlag.element = true
            overlay.setScrollEnabled(true)
            onAllDone()
        }
    }

    fun onRestoreFinished(
        finished: BooleanRef,
        host: StackHostView,
        preDrawListener: ViewTreeObserver.OnPreDrawListener,
        overlay: StackExpandLayer,
        displayOrder: List<View>,
        indicatorPosition: Int,
        onDone: () -> Unit,
    ) {
        // This guard makes listener callbacks, the timeout and the pending action that arrive
        // after the first one do nothing.
        if (finished.element) return
        finished.element = true
        // Removing a listener from an observer that is no longer alive throws, hence the isAlive
        // check.
        if (host.viewTreeObserver.isAlive) host.viewTreeObserver.removeOnPreDrawListener(preDrawListener)
        pendingRestoreAction = null
        performRestoreWithOrder(host, overlay, displayOrder, indicatorPosition, false)
        onDone()
    }

    /**
     * The timeout's way to finish a restore: the pending action (which also drops the pre-draw
     * listener) runs if it is still there; otherwise the restore is finished here, once.
     */
    fun finishRestoreOnce(
        finished: BooleanRef,
        host: StackHostView,
        overlay: StackExpandLayer,
        displayOrder: List<View>,
        indicatorPosition: Int,
        onDone: () -> Unit,
    ) {
        // The pending action carries the flag captured by restoreToHost, not the finished passed
        // here, and it clears itself when it runs.
        val pending = pendingRestoreAction
        if (pending != null) {
            pending()
            return
        }
        // Without a pending action, this flag alone limits the restore to a single finish.
        if (finished.element) return
        finished.element = true
        performRestoreWithOrder(host, overlay, displayOrder, indicatorPosition, false)
        onDone()
    }
}
