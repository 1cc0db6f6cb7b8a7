/*
 * A layout of stacked widget cards in which the last child is drawn on top and index 0 at the
 * bottom; cardViews mirrors that child order and is rebuilt whenever cards are added, replaced or
 * reordered. Down touches on a covered card are intercepted by the stack, and after each reorder
 * the page-change callback gets the direction, the new top card and the card that left or sits
 * below it. Display-state changes update the accessibility description and switch card backgrounds
 * through the host's transparent-widget helper. Adding and removing children registers or
 * unregisters blur observers and glass effects, and skips glass cleanup for cards tagged as
 * reparenting. The swipe animation callbacks bracket one recognition scenario, and a static owner
 * id shared by every instance lets only the instance that started it mark or end it.
 */
package com.miui.personalassistant.homepage.stack

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.os.Trace
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import app.task.BackgroundBlurTarget
import app.track2.ScenarioRecognitionHelper
import app.widget.HomeWidget
import com.miui.miuiwidget.stack.AbstractStackLayout
import com.miui.miuiwidget.stack.OnPageChangedCallback
import com.miui.miuiwidget.stack.StackIndicator
import com.miui.miuiwidget.stack.StackStateManager
import com.miui.personalassistant.R
import com.miui.personalassistant.core.blur.WidgetBackgroundBlurManager
import com.miui.personalassistant.core.view.BaseWidgetCardView
import com.miui.personalassistant.core.view.WidgetCardView
import com.miui.personalassistant.homepage.stack.controller.StackExpandController
import com.miui.personalassistant.homepage.utils.GlassEffectUtil
import com.miui.personalassistant.utils.DebugLog
import miuix.animation.Folme
import stack.widget.LoopClickListener
import stack.widget.StackTransparentWidgetHelper
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.JvmOverloads

class StackLoopView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AbstractStackLayout(context, attrs, defStyleAttr) {

    companion object {
        private const val TAG = "StackLoopView"

        /**
         * Scenario id passed to each ScenarioRecognitionHelper call in the swipe callbacks below.
         */
        private const val SWIPE_SCENARIO_ID = 1372L

        // Insert type that places the card just below the top card
        private const val INSERT_BELOW_TOP = 2

        /**
         * Shared by all instances; each constructor takes the next value, so ids start at 1 and 0
         * never names an instance.
         */
        private val instanceCounter = AtomicInteger()

        /** The counter that numbers the instances; stack.widget.LoopClickListener reads it. */
        @JvmStatic
        fun getInstanceCounter(): AtomicInteger = instanceCounter

        /**
         * Static, so one owner exists across all stacks: the instanceId of the view whose swipe
         * opened the scenario, or 0 when none is open.
         */
        private var swipeOwnerId = 0
    }

    val instanceId: Int = instanceCounter.incrementAndGet()

    private var hostView: StackHostView? = null

    /**
     * Same order as the children: index 0 is the bottom card and the last index is the top card.
     * getCurrentOrderViews returns this list itself, so callers see later changes.
     */
    private val cardViews = ArrayList<View>()

    private var pageChangeCallback: OnPageChangedCallback? = null

    /**
     * Reused by findHitChild, and overwritten for each child tested.
     */
    private val hitRect = Rect()

    /**
     * mRoundPadding is the inset that onMeasure takes off each side of every child. The view is
     * not important for accessibility, yet onDisplayStateChanged still sets its content
     * description and sends events.
     */
    init {
        mRoundPadding = resources.getDimensionPixelSize(R.dimen.pa_cell_padding)
        setClipChildren(false)
        setOnClickListener(LoopClickListener())
        importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
    }

    fun setHostView(hostView: StackHostView) {
        this.hostView = hostView
    }

    fun setOnPageChangeCallback(callback: OnPageChangedCallback) {
        pageChangeCallback = callback
    }

    override fun getStackIndicator(): StackIndicator? {
        return hostView?.indicator
    }

    /**
     * Returns an empty string for any child that is not a WidgetCardView or has no title; it is
     * used only in log text.
     */
    override fun getChildName(child: View?): String {
        return if (child is WidgetCardView) {
            child.itemInfo?.title ?: ""
        } else {
            ""
        }
    }

    /**
     * On ACTION_DOWN, when the top visible card under the finger is not the last child, the stack
     * claims the gesture. Downs on the top card or on empty space, and every other action, are
     * left to the base class's decision.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) {
            val touchedView = findHitChild(ev)
            val topOrderView = if (childCount > 0) getChildAt(childCount - 1) else null
            // A down on a card below the top one is taken by the stack itself
            if (touchedView != null && touchedView !== topOrderView) {
                Log.i(
                    TAG,
                    "intercept DOWN on non-top: state=${StackStateManager.getInstance().getState(this)}, " +
                        "hit=${getChildName(touchedView)}, top=${getChildName(topOrderView)}"
                )
                // The base class still sees the DOWN so it can record the gesture start, but its
                // result is ignored because the stack takes the event anyway.
                super.onInterceptTouchEvent(ev)
                return true
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    /**
     * Walks from the last child (top) to the first, so where cards overlap the one drawn above
     * wins. Children that are not VISIBLE or have alpha 0 are skipped. Example: if children 1 and
     * 2 both contain the point, child 2 is returned.
     */
    private fun findHitChild(ev: MotionEvent): View? {
        val x = ev.x.toInt()
        val y = ev.y.toInt()
        for (i in childCount - 1 downTo 0) {
            val child = getChildAt(i) ?: continue
            if (child.visibility != VISIBLE || child.alpha <= 0f) continue
            child.getHitRect(hitRect)
            if (hitRect.contains(x, y)) return child
        }
        return null
    }

    /**
     * Sets the state text as the content description and announces it, then adjusts backgrounds.
     * The accessibility update runs even when the host is unbound, because the early return comes
     * after it.
     */
    @SuppressLint("AccessibilityWindowStateChangedEvent")
    override fun onDisplayStateChanged(newState: StackStateManager.StackDisplayState) {
        super.onDisplayStateChanged(newState)
        DebugLog.debugLog(TAG, "onDisplayStateChanged: newState=$newState")

        val stateDescription = when (newState) {
            StackStateManager.StackDisplayState.COLLAPSED ->
                context.getString(R.string.pa_accessibility_stack_collapsed_state)
            StackStateManager.StackDisplayState.EXPANDED ->
                context.getString(R.string.pa_accessibility_stack_expanded_state)
            StackStateManager.StackDisplayState.TRANSITIONING ->
                context.getString(R.string.pa_accessibility_stack_transitioning_state)
        }

        contentDescription = stateDescription
        DebugLog.debugLog(TAG, "updateAccessibilityStateDescription: $stateDescription")
        sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED)

        hostView?.let { host ->
            if (host.isUnbound) {
                Log.w("StackHostView", "handleTransparentWidgetOnStateChanged on recycled view, skip, newState=$newState")
                return
            }

            val helper = host.transparentWidgetHelper
            // Read before EXPANDED clears it. When it was already enabled, the solid backgrounds
            // are applied with no animation.
            val collapseFromExpandPage = helper.enabled
            Log.i(
                "StackTransparentWidgetHelper",
                "handleStateChanged: newState=$newState, collapseFromExpandPage=$collapseFromExpandPage"
            )

            when (newState) {
                StackStateManager.StackDisplayState.EXPANDED -> {
                    val shouldAnimate = !collapseFromExpandPage
                    helper.enabled = false

                    val stackLoop = helper.stackLoopView
                    val cardViews = stackLoop.getCurrentOrderViews()
                    val topOrderView = stackLoop.getCurrentShownCardView()

                    // Only cards accepted by supportsSolidBackground are changed. A running Folme
                    // animation on the card's background tag is cancelled first so it cannot keep
                    // driving the old value, and only the top card may animate.
                    cardViews.forEach { cardView ->
                        if (StackTransparentWidgetHelper.Companion.CardSupportChecker.supportsSolidBackground(cardView)) {
                            Folme.useValue(StackTransparentWidgetHelper.getBackgroundTag(cardView)).cancel()
                            val cardAnimate = shouldAnimate && cardView == topOrderView
                            StackTransparentWidgetHelper.applySolidBackground(cardView, cardAnimate)
                        }
                    }

                    Log.i(
                        "StackTransparentWidgetHelper",
                        "setBackgroundForAll: cardCount=${cardViews.size}, animate=$shouldAnimate"
                    )
                }
                StackStateManager.StackDisplayState.COLLAPSED -> {
                    // COLLAPSED removes every background with animation, while TRANSITIONING
                    // leaves the backgrounds as they are.
                    helper.removeAllBackgrounds(true)
                }
                else -> {
                }
            }
        }
    }

    /**
     * Seeds cardViews with the inflated children in drawing order.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        for (i in 0 until childCount) {
            cardViews.add(getChildAt(i))
        }
    }

    @JvmOverloads
    fun addCardView(view: View, type: Int, isVisible: Boolean = true) {
        DebugLog.debugLog(TAG, "StackLoopView.addCardView: name=${getChildName(view)}, z=${view.z}")

        // If the old parent is this stack, removing the view runs onViewRemoved, which drops it
        // from cardViews and unregisters it. addView then re-registers it through onViewAdded.
        val oldParent = view.parent as? ViewGroup
        oldParent?.removeView(view)

        if (type == INSERT_BELOW_TOP) {
            // Needs at least one card already present. Example: with 3 cards the new one goes to
            // index 2 and the old top moves to 3, so it stays on top.
            cardViews.add(cardViews.size - 1, view)
            addView(view, childCount - 1)
        } else if (!isVisible) {
            // A card not to be shown goes to index 0, drawn first, under every other card. A
            // visible card is appended below, on top.
            cardViews.add(0, view)
            addView(view, 0)
        } else {
            cardViews.add(view)
            addView(view)
        }

        cardViews.forEachIndexed { index, cardView ->
            DebugLog.debugLog(TAG, "StackLoopView.addCardView: index $index, ${cardView.tag}")
        }
    }

    /**
     * Makes both the children and cardViews match newCardViews exactly, with the last view on top.
     * Example: children [A,B,C] and new [C,A]: B is removed, C is brought to front giving [A,C],
     * then A is brought to front giving [C,A].
     */
    fun addCardViews(newCardViews: List<View>) {
        if (newCardViews.isEmpty()) {
            return
        }

        DebugLog.debugLog(TAG, "addCardViews: size cardViews ${newCardViews.size}")
        Trace.beginSection("PA#StackLoop#addCardViews:${newCardViews.size}")
        try {
            val newViewSet = HashSet(newCardViews)
            // Iterates backwards so removeViewAt does not shift the indices still to be visited.
            for (i in childCount - 1 downTo 0) {
                val child = getChildAt(i) ?: continue
                if (!newViewSet.contains(child)) {
                    // The tag makes onViewRemoved keep this card's glass registration. It stays on
                    // the view until the view passes through this method again.
                    child.setTag(R.id.pa_tag_is_reparenting, true)
                    removeViewAt(i)
                }
            }

            cardViews.clear()
            for (view in newCardViews) {
                // Clears a leftover reparenting mark so a later ordinary removal does unregister
                // the glass.
                view.setTag(R.id.pa_tag_is_reparenting, null)
                if (view.parent === this) {
                    // bringChildToFront moves an existing child to the end, which processes it in
                    // list order without detaching it.
                    bringChildToFront(view)
                } else {
                    val oldParent = view.parent as? ViewGroup
                    oldParent?.removeView(view)
                    addView(view)
                }
                cardViews.add(view)
            }
        } finally {
            // Closed in finally so an exception cannot leave the trace section open.
            Trace.endSection()
        }
    }

    /**
     * The base class has already reordered the children, so the list is rebuilt from them. Titles
     * are logged, falling back to the tag for views that are not HomeWidget or have no title.
     */
    override fun onCardOrderChanged(animate: Boolean, isNextCard: Boolean) {
        cardViews.clear()
        for (i in 0 until childCount) {
            cardViews.add(getChildAt(i))
        }

        val titles = ArrayList<Any?>(cardViews.size)
        cardViews.forEach { cardView ->
            titles.add((cardView as? HomeWidget)?.itemInfo?.title ?: (cardView.tag))
        }
        DebugLog.debugLog(TAG, "updateCurrentOrderViews: order=$titles")

        if (isNextCard) {
            // The childCount check guards the index lookups in the two helpers below.
            pageChangeCallback?.takeIf { childCount != 0 }?.let { callback -> changeToNextView(callback) }
        } else {
            pageChangeCallback?.takeIf { childCount != 0 }?.let { callback -> changeToPreView(callback) }
        }
    }

    /**
     * Reports direction 1 with the top card and the bottom card. Example: with [A,B,C] it reports
     * C and A.
     */
    private fun changeToNextView(callback: OnPageChangedCallback) {
        val topIndex = childCount - 1
        val visibleTitle = (cardViews[topIndex] as? HomeWidget)?.itemInfo?.title
        val invisibleTitle = (cardViews[0] as? HomeWidget)?.itemInfo?.title
        DebugLog.debugLog(TAG, "changeToNextView: visible=$visibleTitle invisible=$invisibleTitle")
        callback.onPageChange(1, cardViews[topIndex], cardViews[0])
    }

    /**
     * Reports direction 0 with the top card and the card just below it. Example: with [A,B,C] it
     * reports C and B; with a single card both indexes are 0.
     */
    private fun changeToPreView(callback: OnPageChangedCallback) {
        val topIndex = childCount - 1
        val belowTopIndex = if (childCount > 1) childCount - 2 else 0
        val visibleTitle = (cardViews[topIndex] as? HomeWidget)?.itemInfo?.title
        val invisibleTitle = (cardViews[belowTopIndex] as? HomeWidget)?.itemInfo?.title
        DebugLog.debugLog(TAG, "changeToPreView: visible=$visibleTitle invisible=$invisibleTitle")
        callback.onPageChange(0, cardViews[topIndex], cardViews[belowTopIndex])
    }

    override fun onViewAdded(child: View?) {
        // Every added child gets a blur observer.
        WidgetBackgroundBlurManager.addViewObserver(child)

        // The glass goes on a WidgetCardView's hostView, or on the child itself otherwise. When
        // that target is null, for example a card whose hostView is not a View, no glass is
        // applied.
        val glassTarget = (if (child is WidgetCardView) child.hostView as? View else child) ?: return
        glassTarget.setTag(R.id.pa_tag_widget_container_glass_registered, true)
        GlassEffectUtil.applyWidgetGlass(glassTarget)
    }

    override fun onViewRemoved(child: View?) {
        // Keeps cardViews in step with children, including removals made by the base class.
        child?.let { cardViews.remove(it) }

        // A direct blur target is always unregistered. A card's blur host stays registered while
        // WidgetBackgroundBlurManager reports the card as reparenting.
        if (child is BackgroundBlurTarget) {
            WidgetBackgroundBlurManager.removeObserver(child)
        } else if (child is WidgetCardView) {
            if (child.hostView is BackgroundBlurTarget) {
                if (WidgetBackgroundBlurManager.isReparenting(child)) {
                    Log.i("WidgetBackgroundBlurManager", "removeViewObserver: skip removeObserver, view is reparenting")
                } else {
                    WidgetBackgroundBlurManager.removeObserver(child.hostView as BackgroundBlurTarget)
                }
            }
        }

        val containerView = if (child is WidgetCardView) {
            child
        } else {
            child?.parent as? WidgetCardView
        }

        val isReparenting = containerView?.getTag(R.id.pa_tag_is_reparenting) as? Boolean
        // A container tagged as reparenting keeps its glass so it need not be set up again when
        // re-added.
        if (containerView != null && isReparenting == true) {
            return
        }

        val glassTarget = (if (child is WidgetCardView) child.hostView as? View else child) ?: return
        GlassEffectUtil.unregisterGlass(glassTarget)
    }

    /**
     * Also resets the translationZ of the host's parent card, but only when that parent is a
     * BaseWidgetCardView.
     */
    override fun restoreElevation() {
        super.restoreElevation()
        val defaultElevation = 0.0f
        val hostParent = hostView?.parent as? BaseWidgetCardView
        hostParent?.setTranslationZ(defaultElevation)
    }

    override fun elevateSelfInParent() {
        super.elevateSelfInParent()
        val hostParent = hostView?.parent as? BaseWidgetCardView
        // Lifts the host's parent card so it draws above views with a lower Z in its own parent;
        // restoreElevation sets it back to 0.
        hostParent?.setTranslationZ(100f)
    }

    override fun canHandleMoveEvent(): Boolean {
        // Any layer state other than Closed blocks move handling.
        if (StackExpandController.getStackWidgetLayerController().stackWidgetLayerState !is StackExpandController.LayerState.Closed) {
            Log.w(TAG, "stack widget layer has opened")
            return false
        }
        return true
    }

    fun getCurrentOrderViews(): List<View> {
        DebugLog.debugLog(TAG, "StackLoopView.getCurrentOrderViews: ")
        return cardViews
    }

    fun getCurrentShownCardView(): View? {
        DebugLog.debugLog(TAG, "StackLoopView.getCurrentShownCardView: ")
        // With no children the index is -1, and ViewGroup.getChildAt then returns null.
        return getChildAt(childCount - 1)
    }

    override fun onSwipeAnimationStart() {
        // Takes over ownership even if another instance's scenario is still open.
        swipeOwnerId = instanceId
        ScenarioRecognitionHelper.startScenario(SWIPE_SCENARIO_ID)
    }

    override fun onSwipeAnimationFirstFrame() {
        // Calls from an instance that does not own the scenario are ignored.
        if (swipeOwnerId != instanceId) return
        ScenarioRecognitionHelper.markFirstFrame(SWIPE_SCENARIO_ID)
    }

    override fun onSwipeAnimationComplete() {
        if (swipeOwnerId != instanceId) return
        // Reset to 0 so a later complete or cancel call from any instance does nothing.
        swipeOwnerId = 0
        ScenarioRecognitionHelper.endScenario(SWIPE_SCENARIO_ID)
    }

    override fun onSwipeAnimationCancel() {
        if (swipeOwnerId != instanceId) return
        swipeOwnerId = 0
        ScenarioRecognitionHelper.forceEndScenario(SWIPE_SCENARIO_ID)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Children are inset by the padding on both sides, keeping the parent's spec mode. For
        // example, 400 wide with padding 12 gives 376.
        // Not below 0: a negative size would spill into the spec's mode bits (a huge card).
        val childWidth = (measuredWidth - mRoundPadding * 2).coerceAtLeast(0)
        val childWidthSpec = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.getMode(widthMeasureSpec))
        mChildHeight = (measuredHeight - mRoundPadding * 2).coerceAtLeast(0)
        val childHeightSpec = MeasureSpec.makeMeasureSpec(mChildHeight, MeasureSpec.getMode(heightMeasureSpec))
        for (i in 0 until childCount) {
            // These specs replace the ones the children got inside super.onMeasure. mChildHeight
            // keeps the inset height, for example 300 tall with padding 12 gives 276.
            getChildAt(i).measure(childWidthSpec, childHeightSpec)
        }
    }

}
