/*
 * Arranges widget cards in one horizontally centred column, each drawn at the config's scale
 * factor. Once a card's centre passes the flat zone near the viewport's top or bottom edge, it is
 * shrunk, blurred, pushed back in Z, faded and offset. Touches are intercepted from DOWN on: a
 * GestureDetector turns a long press into ViewDragHelper.captureChildView, the helper's callbacks
 * slide the other cards into shifted slots while the finger moves, and release reorders the child
 * list and settles the dragged card. Holding the card outside a safe screen rectangle hands it to
 * the drag-out listener instead. Edit mode adds delete badges whose touches are redirected by
 * hand.
 */
package com.miui.personalassistant.homepage.stack.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.customview.widget.ViewDragHelper
import com.miui.miuiwidget.stack.utils.StackBlurColorUtil
import com.miui.personalassistant.R
import com.miui.personalassistant.core.view.WidgetCardView
import com.miui.personalassistant.homepage.stack.StackHostView
import com.miui.personalassistant.homepage.stack.StackItemInfo
import com.miui.personalassistant.homepage.stack.controller.StackExpandController
import com.miui.personalassistant.homepage.stack.manager.EditDataManager
import com.miui.personalassistant.utils.LogUtils
import com.miui.personalassistant.widget.entity.ItemInfo
import kotlin.jvm.JvmField
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic
import kotlin.math.abs
import kotlin.math.exp
import kotlin.math.max
import miuix.animation.Folme
import miuix.animation.base.AnimConfig
import miuix.animation.controller.AnimState
import miuix.animation.property.ViewProperty
import app.cell.CellConfig
import widget.host.AssistContentHolder
import widget.WidgetController2
import stack.expand.StackExpandConfig
import executor.TaskExecutor
import feedback.FeedbackManager
import reorder.ReorderReportTask

/**
 * Grid container for an expanded stack with drag sorting and drag-out support.
 *
 * Implementation strategy:
 * - GestureDetector handles long-press detection and click handling
 * - ViewDragHelper drives the drag once a child is captured (captureChildView)
 * - ViewDragHelper.tryCaptureView returns false; capture is triggered by GestureDetector.onLongPress
 */
class StackGridContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ViewGroup(context, attrs, defStyleAttr) {

    /**
     * Drag phases as this container tracks them; onInterceptTouchEvent takes every event while
     * LONG_PRESSING or DRAGGING, and onSingleTapUp only delivers clicks in IDLE.
     */
    enum class InternalDragState {
        IDLE,
        LONG_PRESSING,
        DRAGGING,
        SETTLING,
    }

    /**
     * Called from onSingleTapUp for a tapped card, only when no drag is in progress and the card's
     * tag is an ItemInfo.
     */
    interface OnItemClickListener {
        fun onItemClick(view: View, itemInfo: ItemInfo)
    }

    /**
     * Receives the child-list positions taken at drag start and at release, after the views have
     * already been moved and laid out.
     */
    interface OnReorderListener {
        fun onReorder(fromIndex: Int, toIndex: Int)
    }

    /**
     * Called by dragOutRunnable with the dragged view and a copy of the latest touch event once
     * the drag has stayed outside the safe rectangle for dragOutDelayMs.
     */
    interface OnDragOutListener {
        fun onDragOut(view: View, event: MotionEvent)
    }

    interface OnDragOutHintListener

    /**
     * Called by the badge's click listener with the card and the ItemInfo the card holds at click
     * time; nothing happens when that info is null.
     */
    interface OnDeleteClickListener {
        fun onDeleteClick(cardView: WidgetCardView, itemInfo: ItemInfo)
    }

    companion object {
        private const val TAG = "StackExpandDebug"

        /**
         * One shared property used for every alpha change in this container; for a WidgetCardView
         * it fades the host view (or the card's children other than the badge) and the badge while
         * the card itself stays at 1.
         */
        @JvmField
        val EXPANDED_ALPHA = ExpandedAlphaProperty("expandedAlpha")

        /**
         * Maps an animation name to its ease; "settle", "reorder", "dragEnd" and any unknown name
         * share one set of ease parameters, while "dragStart" and "gallery" each have their own.
         */
        private fun createAnimConfig(type: String): AnimConfig {
            return when (type) {
                "settle" -> AnimConfig()
                    .setEase(-2, 0.9f, 0.3f)
                "dragStart" -> AnimConfig()
                    .setEase(-2, 0.98f, 0.9f)
                "reorder" -> AnimConfig()
                    .setEase(-2, 0.9f, 0.3f)
                "gallery" -> AnimConfig()
                    .setEase(-2, 0.99f, 0.95f)
                "dragEnd" -> AnimConfig()
                    .setEase(-2, 0.9f, 0.3f)
                else -> AnimConfig()
                    .setEase(-2, 0.9f, 0.3f)
            }
        }
    }

    /**
     * When true, onMeasure keeps the last measured size and onLayout and updateEdgeFade do
     * nothing, so children keep the positions and transforms they already have.
     */
    private var layoutSuppressed = false
    /**
     * Set on a DOWN that lands on a delete badge; while true, MOVE, UP and CANCEL go to
     * deleteBadgeTarget instead of normal dispatch, until UP or CANCEL clears both fields.
     */
    private var redirectingToDeleteBadge = false
    private var deleteBadgeTarget: View? = null

    private var onDragOutListener: OnDragOutListener? = null
    private var onReorderListener: OnReorderListener? = null
    private var onItemClickListener: OnItemClickListener? = null

    /**
     * Invoked with true when a long press captures a card and with false when the drag helper
     * returns to idle, so the owner knows when a drag is running.
     */
    var onDragBusyChanged: ((Boolean) -> Unit)? = null

    /**
     * Margin added around the dragged widget's rectangle and around the column's content before a
     * touch counts as being in the drag-out zone.
     */
    private val dragSafetyDistance =
        resources.getDimensionPixelSize(R.dimen.pa_stack_expand_drag_safety_distance)

    /**
     * The card picked by the long press; set before capture so the DRAGGING callback can find it,
     * cleared when the helper goes idle, and held at neutral alpha, Z, blur and offset by
     * updateEdgeFade while set.
     */
    private var draggedView: View? = null
    var internalDragState = InternalDragState.IDLE
        private set
    /**
     * All three indices are -1 when no drag runs. startIndex is the dragged card's child index,
     * lastTargetIndex the slot last animated to so the shift loop only runs when the nearest slot
     * changes, and targetIndex the slot used on release.
     */
    private var startIndex = -1
    private var lastTargetIndex = -1
    private var targetIndex = -1
    /**
     * Set by dragOutRunnable so the following onViewReleased returns at once, with no reorder and
     * no settle, after the drag was handed out.
     */
    private var skipNextRelease = false
    /**
     * Bottom of the last child when the drag started; getSafeVerticalRange prefers it over the
     * live value, which changes as children are shifted and relaid during the drag. Zero means
     * nothing cached yet.
     */
    private var cachedLastBottom = 0

    private val screenHeight = resources.displayMetrics.heightPixels
    /**
     * Reused buffer for getLocationOnScreen, so the safe-range checks on each move do not
     * allocate.
     */
    private val location = IntArray(2)
    private val itemMargin = resources.getDimensionPixelSize(R.dimen.pa_stack_expand_item_margin)
    /**
     * Scroll offset of the enclosing scroller as last passed to updateEdgeFade or parentScrollY;
     * scrollY plus half of viewportHeight is the viewport centre used by every edge-fade
     * calculation.
     */
    private var scrollY = 0
    /**
     * Height of the visible area; updateEdgeFade sets it, and onLayout copies the parent's height
     * into it whenever that height is positive and different.
     */
    var viewportHeight = 0
        private set

    /** The parent scroll view's offset as this container tracks it (the backfill task clamps it). */
    var parentScrollY: Int
        get() = scrollY
        set(value) {
            // Writes the offset only; no fade is recomputed until the next updateEdgeFade or drag
            // callback reads it.
            scrollY = value
        }
    /**
     * Private copy of the latest event given to onTouchEvent, recycled and replaced on each event;
     * the drag callbacks and dragOutRunnable read its raw screen coordinates.
     */
    private var lastEvent: MotionEvent? = null

    /**
     * Changed only through setEditMode; it decides whether badges exist, whether badge touches are
     * redirected and whether a drop is reported.
     */
    private var editMode = false
    /**
     * While true, onLayout and updateEdgeFade skip their work, leaving child positions and
     * transforms as they are.
     */
    var backfilling = false

    private var onDeleteClickListener: OnDeleteClickListener? = null

    /**
     * Extra pixels added on every side of the badge's bounds when hit-testing a DOWN in
     * dispatchTouchEvent, measured in the card's unscaled coordinates.
     */
    private val deleteBadgeTouchExpand =
        resources.getDimensionPixelSize(R.dimen.pa_stack_edit_delete_badge_touch_expand)

    private val gestureDetector: GestureDetector
    private val dragHelper: ViewDragHelper

    init {
        // Children are drawn scaled, translated, lifted during drag and carry badges that overhang
        // their corner, so clipping is turned off to let all of that draw outside the bounds.
        setClipChildren(false)
        setClipToPadding(false)

        // The helper never picks a view by itself: tryCaptureView refuses, and both clamps return
        // the proposed position unchanged, so a captured card follows the finger freely on both
        // axes.
        dragHelper = ViewDragHelper.create(this, 1f, object : ViewDragHelper.Callback() {
            override fun tryCaptureView(child: View, pointerId: Int): Boolean = false

            override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int = top

            override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int = left

            override fun onViewDragStateChanged(state: Int) {
                when (state) {
                    // Reached when a settle ends, when a release skipped settling, or when a drag
                    // is abandoned; it hands the touch stream back to the parent and clears all
                    // drag bookkeeping.
                    ViewDragHelper.STATE_IDLE -> {
                        internalDragState = InternalDragState.IDLE
                        onDragBusyChanged?.invoke(false)
                        parent?.requestDisallowInterceptTouchEvent(false)
                        val view = draggedView
                        if (view != null) {
                            // The view may no longer be a child of this container, in which case
                            // its index is negative and no slot can be computed.
                            val index = indexOfChild(view)
                            if (index < 0) {
                                Log.w(
                                    TAG,
                                    "onViewDragStateChanged: IDLE post skip, view left container: " +
                                        "${(view.tag as? ItemInfo)?.title}"
                                )
                            } else {
                                // Restore the edge-fade state of the dropped view at its grid slot
                                val rect = computeItemRect(index, view.measuredWidth, view.measuredHeight)
                                // Same viewport centre as updateEdgeFade, so the dropped card gets
                                // the fade its slot would get from scrolling.
                                val viewportCenterY = scrollY + viewportHeight / 2
                                // Destructuring a FloatArray uses component1 to component5, in the
                                // order calculateEdgeFade returns them: scale, blur, Z, alpha,
                                // vertical offset.
                                val (scale, blurRadius, translationZ, targetAlpha, edgeOffsetY) =
                                    calculateEdgeFade(rect.centerY(), viewportCenterY, viewportHeight)
                                Folme.use(view).state().to(
                                    AnimState("dragEnd")
                                        .add(ViewProperty.SCALE_X, edgeFadeConfig.factor * scale)
                                        .add(ViewProperty.SCALE_Y, edgeFadeConfig.factor * scale)
                                        .add(ViewProperty.TRANSLATION_Z, translationZ)
                                        .add(EXPANDED_ALPHA, targetAlpha)
                                        .add(ViewProperty.TRANSLATION_Y, edgeOffsetY)
                                        .add(StackBlurColorUtil.BLUR_RADIUS, blurRadius),
                                    createAnimConfig("dragEnd")
                                )
                                LogUtils.logDebug(
                                    TAG,
                                    "onViewDragStateChanged: IDLE, restored gallery effect scale=$scale, " +
                                        "blur=$blurRadius, translationZ=$translationZ, alpha=$targetAlpha, " +
                                        "translationY=$edgeOffsetY"
                                )
                            }
                        }
                        // Reset after the animation has been started; from here updateEdgeFade
                        // treats the card like any other child.
                        draggedView = null
                        startIndex = -1
                        lastTargetIndex = -1
                        targetIndex = -1
                        inDragOutZone = false
                        // A pending drag-out must not fire after the drag has ended.
                        removeCallbacks(dragOutRunnable)
                        LogUtils.logDebug(TAG, "onViewDragStateChanged: IDLE")
                    }

                    // Reached straight from onLongPress, because captureChildView switches the
                    // helper to dragging; the indices are initialised here from the card's current
                    // child position.
                    ViewDragHelper.STATE_DRAGGING -> {
                        internalDragState = InternalDragState.DRAGGING
                        parent?.requestDisallowInterceptTouchEvent(true)
                        val view = draggedView
                        if (view != null) {
                            val index = indexOfChild(view)
                            startIndex = index
                            lastTargetIndex = index
                            targetIndex = index
                            // Lifts the card above its neighbours while it moves; the dragStart
                            // animation clears its blur so it shows sharp even if it came from a
                            // faded edge.
                            view.translationZ = 10f
                            Folme.use(view).state().to(
                                AnimState("dragStart")
                                    .add(StackBlurColorUtil.BLUR_RADIUS, 0f),
                                createAnimConfig("dragStart")
                            )
                        }
                        // Freezes the column's bottom for the safe vertical range before
                        // neighbours start moving.
                        updateCachedLastBottom()
                        LogUtils.logDebug(
                            TAG,
                            "onViewDragStateChanged: DRAGGING, startIndex=$startIndex, " +
                                "cachedLastBottom=$cachedLastBottom"
                        )
                    }

                    ViewDragHelper.STATE_SETTLING -> {
                        internalDragState = InternalDragState.SETTLING
                        LogUtils.logDebug(TAG, "onViewDragStateChanged: SETTLING")
                    }
                }
            }

            override fun onViewPositionChanged(
                changedView: View,
                left: Int,
                top: Int,
                dx: Int,
                dy: Int,
            ) {
                // Every slot is computed with the dragged card's size, and the nearest slot is the
                // one whose centre is closest to the dragged card's centre. Example: factor 1,
                // height 400, margin 20 and start top 100 put slot centres at 300, 720 and 1140; a
                // card centre at 900 is nearest slot 1 (180 against 240).
                val draggedIndex = startIndex
                val draggedCenterY = top + changedView.height / 2
                var collisionIndex = draggedIndex
                var minDistance = Int.MAX_VALUE

                val itemHeight = changedView.height
                val itemWidth = changedView.width

                // Calculate collision index with original layout positions
                // Use original grid position to calculate item rect
                for (i in 0 until childCount) {
                    val originalRect = computeItemRect(i, itemWidth, itemHeight)
                    val centerY = originalRect.centerY()
                    val distance = abs(draggedCenterY - centerY)
                    if (distance < minDistance) {
                        minDistance = distance
                        collisionIndex = i
                    }
                }
                // Without a recorded event the drag-out check gives false for this move; these
                // values are only logged here, and the zone is tracked again below.
                val rawX = lastEvent?.rawX ?: 0f
                val rawY = lastEvent?.rawY ?: 0f
                val inZone = if (lastEvent != null) {
                    isInDragOutZone(rawX, rawY)
                } else {
                    false
                }

                val (safeMinX, safeMaxX) = getSafeHorizontalRange()
                val (safeMinY, safeMaxY) = getSafeVerticalRange()

                LogUtils.logDebug(
                    TAG,
                    "[DEBUG] collision result: targetGridIndex=$collisionIndex, " +
                        "minDistance=$minDistance, draggedIndex=$draggedIndex, " +
                        "lastTarget=$lastTargetIndex, rawX=$rawX, rawY=$rawY, " +
                        "safeLeft=$safeMinX, safeRight=$safeMaxX, safeTop=$safeMinY, safeBottom=$safeMaxY, " +
                        "inDragOutZone=$inZone"
                )
                // Neighbours are re-targeted only when the nearest slot changes, not on every
                // pixel of movement.
                if (collisionIndex != lastTargetIndex) {
                    lastTargetIndex = collisionIndex
                    targetIndex = collisionIndex

                    Log.i(
                        TAG,
                        "[REORDER_ANIM] ===== UPDATE VISUAL: draggedIndex=$draggedIndex, " +
                            "virtualTarget=$collisionIndex ====="
                    )

                    // Update other children's visual positions
                    for (i in 0 until childCount) {
                        val child = getChildAt(i)

                        if (child != changedView) {
                            // Children are shifted as if the dragged card already sat at
                            // collisionIndex. Example: dragging index 1 to slot 3 moves children 2
                            // and 3 up to slots 1 and 2; dragging index 3 to slot 1 moves children
                            // 1 and 2 down to slots 2 and 3; every other child returns to its own
                            // slot.
                            val childIndex = indexOfChild(child)
                            // This local shadows the targetIndex field, which was set above and is
                            // not changed here.
                            val targetIndex = if (draggedIndex != collisionIndex) {
                                if (draggedIndex < collisionIndex) {
                                    // Drag down: non-dragged items move up
                                    if (childIndex > draggedIndex && childIndex <= collisionIndex) {
                                        childIndex - 1
                                    } else {
                                        childIndex
                                    }
                                } else {
                                    // Drag up: non-dragged items move down
                                    if (childIndex >= collisionIndex && childIndex < draggedIndex) {
                                        childIndex + 1
                                    } else {
                                        childIndex
                                    }
                                }
                            } else {
                                childIndex
                            }

                            // Use target index position for visual feedback
                            val targetRect = computeItemRect(
                                targetIndex,
                                child.measuredWidth,
                                child.measuredHeight
                            )
                            // Slots are reached through translation only: the child's laid-out
                            // position stays where onLayout put it, and the translation is the
                            // difference to the target slot.
                            val targetX = (targetRect.left - child.left).toFloat()
                            val targetY = (targetRect.top - child.top).toFloat()

                            // Must use the same visual index as layout for all properties
                            val targetCenterY = targetRect.centerY()
                            val viewportCenterY = scrollY + viewportHeight / 2
                            // The fade is computed for the target slot, so a card moving toward an
                            // edge already fades while it slides.
                            val (scale, blurRadius, translationZ, targetAlpha, edgeOffsetY) =
                                calculateEdgeFade(targetCenterY, viewportCenterY, viewportHeight)

                            LogUtils.logDebug(
                                TAG,
                                "[DEBUG] animate child[$childIndex -> visual $targetIndex]: " +
                                    "translationY=$targetY, translationZ=$translationZ, alpha=$targetAlpha"
                            )

                            // Use Folme for smooth reordering animation
                            val reorderState = AnimState("reorder")
                                .add(ViewProperty.TRANSLATION_X, targetX)
                                .add(ViewProperty.TRANSLATION_Y, targetY + edgeOffsetY)
                                .add(ViewProperty.SCALE_X, edgeFadeConfig.factor * scale)
                                .add(ViewProperty.SCALE_Y, scale * edgeFadeConfig.factor)
                                .add(ViewProperty.TRANSLATION_Z, translationZ)
                                .add(EXPANDED_ALPHA, targetAlpha)
                                .add(StackBlurColorUtil.BLUR_RADIUS, blurRadius)
                            Folme.use(child).state().to(reorderState, createAnimConfig("reorder"))
                        }
                    }
                }
                // Track entering and leaving the drag-out zone
                lastEvent?.let { event ->
                    val dragOutZone = isInDragOutZone(event.rawX, event.rawY)
                    if (dragOutZone != inDragOutZone) {
                        inDragOutZone = dragOutZone
                        if (dragOutZone) {
                            removeCallbacks(dragOutRunnable)
                            postDelayed(dragOutRunnable, dragOutDelayMs)
                            LogUtils.logDebug(TAG, "updateDragOutZoneTracking: entered zone, start timer")
                        } else {
                            removeCallbacks(dragOutRunnable)
                            LogUtils.logDebug(TAG, "updateDragOutZoneTracking: left zone, cancel timer")
                        }
                    }
                }
            }

            override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
                // The card was already handed out; the helper gets no settle target and returns to
                // idle, whose branch only animates the card if it is still a child.
                if (skipNextRelease) {
                    skipNextRelease = false
                    return
                }

                val from = startIndex
                val to = targetIndex
                // to is -1 when no DRAGGING branch ran; the check limits the reorder path to real
                // moves.
                if (to != from && to >= 0) {
                    // Record other children's current visual top to enable smooth animation from current position
                    val currentTops = mutableMapOf<View, Int>()
                    for (i in 0 until childCount) {
                        val child = getChildAt(i)
                        if (child != releasedChild) {
                            currentTops[child] = child.top + child.translationY.toInt()
                        }
                    }

                    // Cancel all animations and reset transform state for smooth transition
                    for (i in 0 until childCount) {
                        val child = getChildAt(i)
                        if (child != releasedChild) {
                            // Cancelling the running reorder animations first keeps them from
                            // overwriting the translations set below.
                            Folme.use(child).state().cancel()
                            child.translationX = 0f
                            child.translationY = 0f
                        }
                    }

                    // Modify view order
                    removeViewAt(from)
                    // After removal childCount is one less, so the clamp keeps the insert index
                    // inside the list; insertIndex becomes the card's index for all three fields.
                    val insertIndex = to.coerceIn(0, childCount)
                    addView(releasedChild, insertIndex)
                    startIndex = insertIndex
                    lastTargetIndex = insertIndex
                    targetIndex = insertIndex

                    // Setup target layout state
                    val widthSize = measuredWidth
                    val scale = edgeFadeConfig.factor
                    // Same stacking rule as onLayout: each slot advances by the scaled height plus
                    // itemMargin, starting at the top padding plus layout offset.
                    var currentLayoutTop =
                        edgeFadeConfig.topEdge.padding + edgeFadeConfig.topEdge.layoutOffset

                    // Relayout all children with fade animation for non-dragged items
                    for (i in 0 until childCount) {
                        val child = getChildAt(i)
                        val childWidth = child.measuredWidth
                        val childRealHeight = child.measuredHeight
                        val childVisualHeight = (childRealHeight * scale).toInt()

                        // Horizontal center layout
                        val left = (widthSize - childWidth) / 2
                        val top = currentLayoutTop

                        // The released card stays where the finger left it; settleCapturedViewAt
                        // below moves it into its slot.
                        if (child == releasedChild) {
                            // Don't call layout - the dragged child keeps its current position
                        } else {
                            // Layout non-dragged items to final position
                            child.layout(left, top, left + childWidth, top + childRealHeight)

                            // Set animation start position to previous visual top to enable smooth fade animation
                            val previousTop = currentTops[child] ?: top
                            // Setting translationY to the old visual top minus the new layout top
                            // makes the card appear unmoved, and the settle animation then carries
                            // it to its edge-fade offset. Example: previous top 860 and new top
                            // 480 give 380.
                            child.translationY = (previousTop - top).toFloat()

                            // Calculate target state for non-dragged items
                            val itemCenterY = top + childRealHeight / 2
                            val viewportCenterY = scrollY + viewportHeight / 2
                            // These names shadow the outer scale; the animated scale is factor
                            // times the edge-fade scale, as everywhere else.
                            val (scale, blurRadius, translationZ, targetAlpha, edgeOffsetY) =
                                calculateEdgeFade(itemCenterY, viewportCenterY, viewportHeight)

                            val item = child as WidgetCardView
                            Log.i("onViewReleased", "${item.itemInfo?.title} targetBlurRadius = $blurRadius")
                            Folme.use(child).state().to(
                                AnimState("settle")
                                    .add(ViewProperty.TRANSLATION_X, 0f)
                                    .add(ViewProperty.TRANSLATION_Y, edgeOffsetY)
                                    .add(ViewProperty.SCALE_X, edgeFadeConfig.factor * scale)
                                    .add(ViewProperty.SCALE_Y, edgeFadeConfig.factor * scale)
                                    .add(ViewProperty.TRANSLATION_Z, translationZ)
                                    .add(EXPANDED_ALPHA, targetAlpha)
                                    .add(StackBlurColorUtil.BLUR_RADIUS, blurRadius),
                                createAnimConfig("settle")
                            )
                        }

                        // Update layout top for next item
                        currentLayoutTop += childVisualHeight + itemMargin
                    }

                    Log.i(
                        TAG,
                        "[SETTLE] ===== End relayout, final currentLayoutTop=$currentLayoutTop ====="
                    )

                    // Notify the reorder listener
                    onReorderListener?.onReorder(from, to)

                    // Report the new position of the released item in edit mode
                    val widget = releasedChild as? WidgetCardView
                    val itemInfo = widget?.itemInfo
                    // Only edit mode reports; insertIndex plus one gives a 1-based position, with
                    // the version read from StackExpandController at this moment.
                    if (itemInfo != null && editMode) {
                        val version = StackExpandController.getInstance().getVersion()
                        TaskExecutor.execute(ReorderReportTask(itemInfo, startIndex + 1, version))
                    }
                } else {
                    // No reorder: sync the edge-fade state of the other items directly
                    for (i in 0 until childCount) {
                        val child = getChildAt(i)
                        if (child != releasedChild) {
                            Folme.use(child).state().cancel()
                            child.translationX = 0f
                            val currentTop = child.top
                            val middleHeight = child.height / 2
                            val childCenterY = currentTop + middleHeight
                            val viewportCenterY = scrollY + viewportHeight / 2

                            val (scale, blurRadius, translationZ, targetAlpha, edgeOffsetY) =
                                calculateEdgeFade(childCenterY, viewportCenterY, viewportHeight)

                            // Directly set property values instead of using Folme
                            child.scaleX = scale * edgeFadeConfig.factor
                            child.scaleY = scale * edgeFadeConfig.factor
                            child.translationZ = translationZ
                            EXPANDED_ALPHA.setValue(child, targetAlpha)
                            child.translationY = edgeOffsetY
                            StackBlurColorUtil.BLUR_RADIUS.setValue(child, blurRadius)
                            updateDeleteBadgeScale(child)
                        }
                    }
                }

                // Calculate end rect to smoothly animate releasedChild back to its final position
                val targetIndex = indexOfChild(releasedChild)
                val childW = releasedChild.measuredWidth
                val childH = releasedChild.measuredHeight
                val endRect = computeItemRect(targetIndex, childW, childH)

                // Animate releasedChild back to its final layout position (smooth snap)
                if (dragHelper.settleCapturedViewAt(endRect.left, endRect.top)) {
                    postInvalidateOnAnimation()
                }
            }
        })

        gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            // Returning true for every DOWN keeps the detector tracking the sequence so a later
            // tap or long press is reported, whether or not a child was hit.
            override fun onDown(e: MotionEvent): Boolean {
                val x = e.x.toInt()
                val y = e.y.toInt()
                val child = findChildAt(x, y)
                LogUtils.logDebug(
                    TAG,
                    "onDown: child=${child != null}, " +
                        "waitingForLongPress=${child != null}"
                )
                // If touching a child, wait for long press; if not, return true to let onSingleTapUp handle it.
                return true
            }

            // Fired on the detector's timer while the finger is still down; hit-testing uses
            // layout bounds, not the scaled visual bounds.
            override fun onLongPress(e: MotionEvent) {
                val x = e.x.toInt()
                val y = e.y.toInt()
                val child = findChildAt(x, y)
                if (child != null) {
                    internalDragState = InternalDragState.LONG_PRESSING
                    onDragBusyChanged?.invoke(true)
                    // Must be set before captureChildView, which switches the helper to dragging
                    // and runs the DRAGGING branch that reads draggedView.
                    draggedView = child
                    FeedbackManager.getInstance().performLongPressFeedback(child)
                    // Visual feedback animation: slight scale up on press
                    Folme.use(child).state().to(
                        AnimState("pressed")
                            .add(ViewProperty.SCALE_X, edgeFadeConfig.factor * 1.05f)
                            .add(ViewProperty.SCALE_Y, edgeFadeConfig.factor * 1.05f),
                        AnimConfig().setEase(-2, 0.9f, 0.3f)
                    )
                    // Disallow parent to intercept after long press to take over drag
                    parent?.requestDisallowInterceptTouchEvent(true)
                    // Capture the child so ViewDragHelper can handle subsequent MOVE and UP events.
                    dragHelper.captureChildView(child, e.getPointerId(0))
                    LogUtils.logDebug(TAG, "onLongPress: captured child at index ${indexOfChild(child)}")
                }
            }

            override fun onSingleTapUp(e: MotionEvent): Boolean {
                // A tap that ends during a drag or a settle is not treated as a click.
                if (internalDragState == InternalDragState.IDLE) {
                    val x = e.x.toInt()
                    val y = e.y.toInt()
                    val child = findChildAt(x, y)
                    if (child != null) {
                        val itemInfo = child.tag as? ItemInfo
                        Log.i(
                            TAG,
                            "onSingleTapUp: clicked child at index ${indexOfChild(child)}, " +
                                "title=${itemInfo?.title}"
                        )
                        itemInfo?.let {
                            onItemClickListener?.onItemClick(child, it)
                        }
                    } else {
                        Log.i(TAG, "onSingleTapUp: clicked empty space, performClick")
                        // Taps between cards go to the container's own click handling, which
                        // isClickable enables.
                        performClick()
                    }
                }
                return true
            }
        })

        isClickable = true
    }

    /**
     * How long the finger must stay outside the safe rectangle before dragOutRunnable fires.
     */
    private val dragOutDelayMs = 300L

    // Fires after the dragged view has stayed in the drag-out zone for dragOutDelayMs
    private val dragOutRunnable = Runnable {
        val view = draggedView
        val event = lastEvent
        if (inDragOutZone && view != null && event != null) {
            skipNextRelease = true
            onDragOutListener?.onDragOut(view, event)
        }
    }
    private var inDragOutZone = false

    /**
     * Screen-space horizontal band centred on this container with the dragged card's width,
     * widened by the safety distance on both sides. Example: container at x 0, width 1080, card
     * 900 and distance 40 give 50 to 1030.
     */
    private fun getSafeHorizontalRange(): Pair<Int, Int> {
        val widgetWidth = draggedView?.measuredWidth ?: width

        // A widget four cells wide gets no horizontal safety margin
        val itemInfo = (draggedView as? WidgetCardView)?.itemInfo
        // A spanX of 4 gets zero margin; any other span, or no item info, uses the full safety
        // distance.
        val safeDistance = if (itemInfo?.spanX == 4) 0 else dragSafetyDistance

        getLocationOnScreen(location)
        val currentLeft = location[0]
        val widgetLeft = currentLeft + (width - widgetWidth) / 2
        val widgetRight = widgetLeft + widgetWidth

        return Pair(widgetLeft - safeDistance, widgetRight + safeDistance)
    }

    /**
     * Screen-space vertical band from the first slot's top to the last child's bottom, widened by
     * the safety distance; with no children it is the screen height minus the distance at each
     * end.
     */
    private fun getSafeVerticalRange(): Pair<Int, Int> {
        val count = childCount
        val safeDistance = dragSafetyDistance
        if (count == 0) {
            return Pair(safeDistance, screenHeight - safeDistance)
        }

        getLocationOnScreen(location)
        val viewTop = location[1]
        val startY = edgeFadeConfig.topEdge.padding + edgeFadeConfig.topEdge.layoutOffset
        // Prefer the bottom cached when the drag started
        val endY = if (cachedLastBottom > 0) cachedLastBottom else getChildAt(childCount - 1).bottom
        val absoluteTop = viewTop + startY
        val absoluteBottom = viewTop + endY

        return Pair(absoluteTop - safeDistance, absoluteBottom + safeDistance)
    }

    /**
     * Update cached last child bottom position for getSafeVerticalRange().
     * Called when a drag starts.
     */
    fun updateCachedLastBottom() {
        // Nothing is cached for an empty container, leaving the old value in place.
        if (childCount > 0) {
            cachedLastBottom = getChildAt(childCount - 1).bottom
        }
    }

    /**
     * A touch counts as out when it leaves the band on either axis; touches exactly on a bound
     * still count as in.
     */
    private fun isInDragOutZone(rawX: Float, rawY: Float): Boolean {
        val (minX, maxX) = getSafeHorizontalRange()
        val (minY, maxY) = getSafeVerticalRange()

        val invalidX = rawX < minX || rawX > maxX
        val invalidY = rawY < minY || rawY > maxY
        return invalidX || invalidY
    }

    /**
     * Transform MotionEvent coordinates to child coordinate system.
     * Used when redirecting touch events from parent to child.
     */
    private fun transformEventToChild(child: View, parentEvent: MotionEvent): MotionEvent {
        // Works on a copy so the original event keeps its coordinates for normal dispatch; the
        // caller recycles the copy.
        val childEvent = MotionEvent.obtain(parentEvent)
        var offsetX = 0f
        var offsetY = 0f

        // Sums the layout offsets of every view from the target up to this container; the loop
        // also stops when a parent is not a View.
        var currentView: View? = child
        while (currentView != null && currentView != this@StackGridContainer) {
            offsetX += currentView.left.toFloat()
            offsetY += currentView.top.toFloat()
            currentView = currentView.parent as? View
        }

        childEvent.offsetLocation(-offsetX, -offsetY)
        return childEvent
    }

    /**
     * Override dispatchTouchEvent to handle delete button clicks in edit mode.
     * The delete badge sits inside a scaled card, so touches on it are hit-tested
     * here and redirected to the badge manually.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            // Only a DOWN can start a redirect, and the state from any earlier sequence is cleared
            // first.
            MotionEvent.ACTION_DOWN -> {
                // Reset redirect state on new touch sequence
                redirectingToDeleteBadge = false
                deleteBadgeTarget = null

                // Check if we're in edit mode and touching the delete button
                if (editMode) {
                    val x = ev.x
                    val y = ev.y

                    // Find delete button at touch position
                    var deleteButton: View? = null
                    // Children are checked from last to first, the order in which later children
                    // draw on top, and the first hit wins.
                    for (i in childCount - 1 downTo 0) {
                        val child = getChildAt(i)
                        if (child.visibility != VISIBLE) {
                            continue
                        }

                        val deleteBadge = child.findViewWithTag<View>("delete_badge")
                        if (deleteBadge == null || deleteBadge.visibility != VISIBLE) {
                            continue
                        }

                        // Account for child's scale when calculating coordinates
                        val childScaleX = child.scaleX.takeIf { it != 0f } ?: 1f
                        val childScaleY = child.scaleY.takeIf { it != 0f } ?: 1f

                        // Transform: child coords = (parent coords - child.left - child.pivotX) / childScale + child.pivotX
                        val childX = (x - child.left - child.pivotX) / childScaleX + child.pivotX
                        val childY = (y - child.top - child.pivotY) / childScaleY + child.pivotY

                        // Use delete badge's actual position and expanded touch area for easier clicking
                        val touchExpand = deleteBadgeTouchExpand
                        val hitLeft = deleteBadge.left - touchExpand
                        val hitRight = deleteBadge.right + touchExpand
                        val hitTop = deleteBadge.top - touchExpand
                        val hitBottom = deleteBadge.bottom + touchExpand

                        // Left and top edges are inclusive, right and bottom exclusive, as in
                        // findChildAt.
                        val isInHitArea =
                            childX >= hitLeft && childX < hitRight && childY >= hitTop && childY < hitBottom

                        if (isInHitArea) {
                            deleteButton = deleteBadge
                            break
                        }
                    }

                    if (deleteButton != null) {
                        LogUtils.logDebug(
                            TAG,
                            "dispatchTouchEvent: found delete button at (${ev.x}, ${ev.y}), redirecting events"
                        )
                        redirectingToDeleteBadge = true
                        deleteBadgeTarget = deleteButton

                        // Dispatch DOWN event to delete button
                        val childEvent = transformEventToChild(deleteButton, ev)
                        val handled = deleteButton.dispatchTouchEvent(childEvent)
                        childEvent.recycle()
                        // The DOWN is consumed here and never reaches onInterceptTouchEvent, so no
                        // long press or drag can start from a badge touch.
                        return handled
                    }
                }
            }

            // Handle subsequent events (MOVE, UP, CANCEL) if we're redirecting to delete badge
            MotionEvent.ACTION_MOVE,
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                // With no redirect active the event falls through to normal dispatch and the drag
                // handling.
                if (redirectingToDeleteBadge) {
                    deleteBadgeTarget?.let { deleteButton ->
                        val childEvent = transformEventToChild(deleteButton, ev)
                        val handled = deleteButton.dispatchTouchEvent(childEvent)
                        childEvent.recycle()

                        if (ev.actionMasked == MotionEvent.ACTION_UP ||
                            ev.actionMasked == MotionEvent.ACTION_CANCEL
                        ) {
                            // Touch sequence ended, reset state
                            LogUtils.logDebug(
                                TAG,
                                "dispatchTouchEvent: delete button event sequence ended"
                            )
                            redirectingToDeleteBadge = false
                            deleteBadgeTarget = null
                        }
                        return handled
                    }
                }
            }
        }

        // Default behavior: normal dispatch
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Intercept DOWN for long press detection; afterwards ViewDragHelper decides,
     * and during a long press or drag the events are always taken over.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Intercepting DOWN means children never receive touches through the normal path; only the
        // badge redirect above reaches a child.
        val action = ev.actionMasked

        // If we're already dragging or long press detected, take over the event.
        if (internalDragState == InternalDragState.DRAGGING ||
            internalDragState == InternalDragState.LONG_PRESSING
        ) {
            // Also asks the parent not to intercept, so its scrolling cannot take over a drag.
            parent?.requestDisallowInterceptTouchEvent(true)
            return true
        }

        // For DOWN event, check child and decide whether to intercept
        if (action == MotionEvent.ACTION_DOWN) {
            val x = ev.x.toInt()
            val y = ev.y.toInt()
            val child = findChildAt(x, y)
            LogUtils.logDebug(
                TAG,
                "onInterceptTouchEvent DOWN: child=${child != null}, " +
                    "intercepting for long press detection"
            )
            // Intercept DOWN to feed both GestureDetector and ViewDragHelper.
            dragHelper.shouldInterceptTouchEvent(ev)
            return true
        }

        // For MOVE/UP events, let ViewDragHelper decide
        if (dragHelper.shouldInterceptTouchEvent(ev)) {
            return true
        }

        return false
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // Skip layout while backfilling or suppressed
        if (backfilling || layoutSuppressed) {
            LogUtils.logDebug(
                TAG,
                "onLayout: skip (backfill=$backfilling, suppress=$layoutSuppressed)"
            )
            return
        }

        val count = childCount
        val widthSize = right - left
        LogUtils.logDebug(
            TAG,
            "onLayout: changed=$changed, childCount=$count, bounds=($left,$top,$right,$bottom)"
        )

        // Logged only; each child uses its own measured height below.
        val itemHeight = if (childCount != 0) getChildAt(0).measuredHeight else 0
        val scale = edgeFadeConfig.factor
        val topPadding = edgeFadeConfig.topEdge.padding
        val layoutOffset = edgeFadeConfig.topEdge.layoutOffset
        var currentLayoutTop = topPadding + layoutOffset
        LogUtils.logDebug(
            TAG,
            "onLayout: itemHeight=$itemHeight, topPadding=$topPadding, " +
                "layoutOffset=$layoutOffset, itemScale=$scale"
        )

        // Each child gets its real measured size, centred horizontally, but the next top advances
        // by the scaled height plus margin, so layout bounds of neighbours overlap while the
        // scaled cards sit margin apart.
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val childWidth = child.measuredWidth
            val childRealHeight = child.measuredHeight
            val childVisualHeight = (childRealHeight * scale).toInt()

            val leftChild = (widthSize - childWidth) / 2
            val topChild = currentLayoutTop

            // skip capturedView during manual layout
            if (child == dragHelper.capturedView) {
                LogUtils.logVerbose(
                    TAG,
                    "onLayout: skip captured child[$i]"
                )
            } else {
                child.layout(
                    leftChild,
                    topChild,
                    leftChild + childWidth,
                    topChild + childRealHeight
                )
                val visibility = child.visibility
                val alpha = child.alpha
                val tag = child.tag
                LogUtils.logVerbose(
                    TAG,
                    "onLayout: child[$i] layout=($leftChild,$topChild," +
                        "${leftChild + childWidth},${topChild + childRealHeight}), " +
                        "visibility=$visibility, alpha=$alpha, tag=$tag"
                )
            }

            currentLayoutTop += childVisualHeight + itemMargin
        }

        LogUtils.logDebug(TAG, "onLayout: completed, totalHeight=$currentLayoutTop")

        // viewportHeight follows the parent's height so the fade centre stays right after a
        // resize, even before the next updateEdgeFade.
        val parentView = parent as? View
        val visibleHeight = parentView?.height ?: 0
        if (visibleHeight > 0 && viewportHeight != visibleHeight) {
            viewportHeight = visibleHeight
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // While layout is suppressed, keep the current measured size
        if (layoutSuppressed) {
            setMeasuredDimension(measuredWidth, measuredHeight)
            return
        }

        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        val scale = edgeFadeConfig.factor

        // Height is the sum of scaled child heights, margins between them, top padding plus offset
        // and bottom padding, but never less than the offered height. Example: three 400-pixel
        // children, factor 0.9, margin 20, top 100 and bottom 150 give 1080 + 40 + 100 + 150 =
        // 1370.
        var totalHeight = 0
        val count = childCount
        for (i in 0 until count) {
            val child = getChildAt(i)
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            totalHeight += (child.measuredHeight * scale).toInt()
            if (i > 0) totalHeight += itemMargin
        }

        totalHeight += edgeFadeConfig.topEdge.padding + edgeFadeConfig.topEdge.layoutOffset
        totalHeight += edgeFadeConfig.bottomEdge.padding
        val finalHeight = max(totalHeight, heightSize)
        setMeasuredDimension(widthSize, finalHeight)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val action = event.actionMasked
        // The framework may reuse the event after this call, so a copy is kept; the previous copy
        // is recycled first.
        lastEvent?.recycle()
        lastEvent = MotionEvent.obtain(event)
        // The detector runs first so tap and long-press timing sees every event; the helper then
        // moves or releases the captured card, which is where onViewReleased is called on UP.
        gestureDetector.onTouchEvent(event)
        dragHelper.processTouchEvent(event)

        when (action) {
            // Any pending drag-out is cancelled when the finger lifts.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                removeCallbacks(dragOutRunnable)

                // Restore normal state when long-press-only (no drag started)
                if (internalDragState == InternalDragState.LONG_PRESSING) {
                    val view = draggedView
                    if (view != null) {
                        Folme.useAt(view).state().to(
                            AnimState("normal")
                                .add(ViewProperty.SCALE_X, edgeFadeConfig.factor * 1.0f)
                                .add(ViewProperty.SCALE_Y, edgeFadeConfig.factor * 1.0f),
                            AnimConfig().setEase(-2, 0.9f, 0.3f)
                        )
                    }
                    draggedView = null
                    internalDragState = InternalDragState.IDLE
                }
            }
        }
        // Always consumes the event so the container keeps receiving the rest of the sequence.
        return true
    }

    override fun computeScroll() {
        // Advances a running settle one frame at a time; when the settle ends the helper posts its
        // switch to idle.
        if (dragHelper.continueSettling(true)) {
            postInvalidateOnAnimation()
        }
    }

    /**
     * Uses layout bounds, ignoring scale and translation, and checks the last child first.
     */
    private fun findChildAt(x: Int, y: Int): View? {
        for (i in childCount - 1 downTo 0) {
            val child = getChildAt(i)
            if (x >= child.left && x < child.right && y >= child.top && y < child.bottom) {
                return child
            }
        }
        return null
    }

    /**
     * Rect of the grid slot at [index] for an item of the given size.
     */
    fun computeItemRect(index: Int, width: Int, height: Int): Rect {
        val widthSize = measuredWidth
        val visualHeight = (height * edgeFadeConfig.factor).toInt()
        val startTop = edgeFadeConfig.topEdge.padding + edgeFadeConfig.topEdge.layoutOffset
        val top = (visualHeight + itemMargin) * index + startTop
        val left = (widthSize - width) / 2
        return Rect(left, top, left + width, top + height)
    }

    /**
     * Read by measure, layout, slot and fade code each time; assigning a new config does not by
     * itself request a layout or fade pass.
     */
    var edgeFadeConfig: StackExpandConfig = StackExpandConfig.MediumConfig(resources)

    fun setEditMode(editing: Boolean) {
        // Repeated calls with the same value do nothing, so badges are not added twice.
        if (editMode != editing) {
            editMode = editing
            Log.i(TAG, "setEditMode: editing=$editing")

            // Iterate through all children and update/add delete buttons
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                if (child is WidgetCardView) {
                    updateDeleteBadge(child)
                } else {
                    Log.w(
                        TAG,
                        "updateDeleteBadge: view is not WidgetCardView, skip"
                    )
                }
            }
        }
    }

    fun setOnDeleteClickListener(listener: OnDeleteClickListener) {
        onDeleteClickListener = listener
    }

    fun setOnReorderListener(listener: OnReorderListener) {
        this.onReorderListener = listener
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.onItemClickListener = listener
    }

    /**
     * Puts the host view and the delete badge of a card back to full alpha; views that are not
     * WidgetCardView are left alone, and so are a card's other children.
     */
    object ResetAlphaHelper {
        @JvmStatic
        fun resetAlpha(view: View) {
            if (view is WidgetCardView) {
                (view.hostView as? View)?.alpha = 1f
                view.findViewWithTag<View>("delete_badge")?.alpha = 1f
            }
        }
    }

    fun setOnDragOutListener(listener: OnDragOutListener) {
        this.onDragOutListener = listener
    }

    /**
     * Does not request layout itself; see layoutSuppressed for what stops while it is set.
     */
    fun setSuppressLayout(suppress: Boolean) {
        layoutSuppressed = suppress
        LogUtils.logDebug(TAG, "setSuppressLayout: $suppress")
    }

    /**
     * Edge fade state for a child centered at [childCenterY].
     * Returns scale, blur radius, translationZ, alpha and translationY.
     */
    fun calculateEdgeFade(
        childCenterY: Int,
        viewportCenterY: Int,
        viewportHeight: Int
    ): FloatArray {
        // Negative offsets lie above the viewport centre, positive below. A child inside the flat
        // zone, which reaches from the centre to half the viewport minus that edge's padding,
        // keeps the neutral state.
        val offsetY = childCenterY - viewportCenterY
        val halfHeight = viewportHeight / 2f
        val cfg = edgeFadeConfig
        val topConfig = cfg.topEdge
        val topFlatRange = (halfHeight - topConfig.padding).coerceAtLeast(0f)
        val bottomConfig = cfg.bottomEdge
        val bottomFlatRange = (halfHeight - bottomConfig.padding).coerceAtLeast(0f)

        // Distance beyond the flat range at the top or bottom edge
        val fromTop: Boolean
        val rawOffset: Float
        // Only the distance past the flat zone drives the effect; rawOffset is zero anywhere
        // inside it.
        if (offsetY <= -topFlatRange) {
            rawOffset = -offsetY - topFlatRange
            fromTop = true
        } else {
            rawOffset = if (offsetY >= bottomFlatRange) offsetY - bottomFlatRange else 0f
            fromTop = false
        }

        val scale: Float
        val blurRadius: Float
        val rawZ: Float
        val targetZ: Float
        val alpha: Float
        var translationY: Float
        // Example with viewport 2000, top padding 200 and maxScrollOffset 400: a child centre 900
        // above the centre is 100 past the flat range of 800, remaining is 0.75, rawZ is 100 * (1
        // - 0.421875) = 57.8, targetZ 86.7, alpha 1 - 86.7/1300 = 0.933 and blur 86.7/1000*30 =
        // 2.6.
        if (rawOffset > 0f) {
            val maxScrollOffset = if (fromTop) topConfig.maxScrollOffset else bottomConfig.maxScrollOffset
            // A maxScrollOffset below 1 is raised to 1 so the division cannot be by zero.
            val range = maxScrollOffset.coerceAtLeast(1).toFloat()
            val remaining = 1f - (rawOffset / range).coerceIn(0f, 1f)
            rawZ = rawOffset * (1f - remaining * remaining * remaining)
            targetZ = 1.5f * rawZ
            alpha = (1f - targetZ / 1300f).coerceIn(0f, 1f)
            blurRadius = (targetZ / 1000f * 30f).coerceIn(0f, 100f)
            val settings = cfg.scrollConfig
            // Continuing the example with rubberBandFactor 0.5: decayRange is 200 and translationY
            // is 100 - (1 - e^-0.5) * 200 = 21.3, growing more slowly than the offset itself; at
            // the bottom edge the sign is flipped.
            val decayRange = range * settings.rubberBandFactor
            translationY = rawOffset - (1f - exp(-rawOffset / decayRange)) * decayRange
            if (!fromTop) {
                translationY = -translationY
            }
            // Continuing with depthScaleMin 0.8 and depthScaleDecayZ 500: scale is 0.2 *
            // e^(-86.7/500) + 0.8 = 0.968; it approaches the minimum as Z grows and never goes
            // below it.
            val minScale = settings.depthScaleMin.coerceIn(0f, 1f)
            val scaleDecay = settings.depthScaleDecayZ.coerceAtLeast(1f)
            scale = ((1f - minScale) * exp(-targetZ.coerceAtLeast(0f) / scaleDecay) + minScale)
                .coerceIn(minScale, 1f)
        } else {
            alpha = 1f
            targetZ = 0f
            scale = 1f
            blurRadius = 0f
            rawZ = 0f
            translationY = 0f
        }

        val topPadding = edgeFadeConfig.topEdge.padding
        val bottomPadding = edgeFadeConfig.bottomEdge.padding
        LogUtils.logDebug(
            TAG,
            "calculateEdgeFade: childCenterY=$childCenterY, viewportCenterY=$viewportCenterY, " +
                "viewportHeight=$viewportHeight, topPadding=$topPadding, bottomPadding=$bottomPadding, " +
                "topFlatRange=$topFlatRange, bottomFlatRange=$bottomFlatRange, " +
                "offsetY=$offsetY, rawOffset=$rawOffset, rawZ=$rawZ, targetZ=$targetZ, " +
                "alpha=$alpha, blur=$blurRadius, scale=$scale, translationY=$translationY"
        )
        // Z is returned negated so faded children sit behind neutral ones.
        return floatArrayOf(scale, blurRadius, -targetZ, alpha, translationY)
    }

    fun updateEdgeFade(scrollY: Int, viewportHeight: Int) {
        // During a collapse, a backfill or while suppressed the call does nothing, leaving the
        // stored scroll values and child transforms unchanged.
        val collapsing =
            StackExpandController.getInstance().state is StackExpandController.State.Collapsing
        if (backfilling || layoutSuppressed || collapsing) {
            LogUtils.logDebug(
                TAG,
                "updateGalleryEffect: skip (backfill=$backfilling, suppress=$layoutSuppressed, collapsing=$collapsing)"
            )
            return
        }

        this.scrollY = scrollY
        this.viewportHeight = viewportHeight

        val centerY = scrollY + viewportHeight / 2
        LogUtils.logDebug(
            TAG,
            "updateEdgeFade: scrollY=$scrollY, viewportHeight=$viewportHeight, " +
                "centerY=$centerY, childCount=$childCount"
        )

        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // Skip dragged child to avoid interrupting drag animation
            if (child == draggedView) {
                StackBlurColorUtil.BLUR_RADIUS.setValue(child, 0.0f)
                child.translationZ = 0f
                EXPANDED_ALPHA.setValue(child, 1.0f)
                child.translationY = 0f
                LogUtils.logVerbose(TAG, "updateEdgeFade: skip dragging child[$i]")
                continue
            }

            // Uses the laid-out top, not the visual position, so a card moved only by translation
            // is faded by its layout slot.
            val childCenterY = child.top + child.height / 2
            val (scale, blurRadius, translationZ, targetAlpha, edgeOffsetY) =
                calculateEdgeFade(childCenterY, centerY, this.viewportHeight)

            child.scaleX = edgeFadeConfig.factor * scale
            child.scaleY = edgeFadeConfig.factor * scale
            child.translationZ = translationZ
            EXPANDED_ALPHA.setValue(child, targetAlpha)
            child.translationY = edgeOffsetY
            StackBlurColorUtil.BLUR_RADIUS.setValue(child, blurRadius)
            // Keeps the badge at its intended size after the card's scale was set.
            updateDeleteBadgeScale(child)

            val title = (child.tag as? ItemInfo)?.title
            LogUtils.logDebug(
                TAG,
                "updateEdgeFade: child[$i] title=$title, childCenterY=$childCenterY, " +
                    "offsetY=${childCenterY - centerY}, translationZ=$translationZ, " +
                    "alpha=$targetAlpha, blur=$blurRadius, scale=$scale"
            )
        }
    }

    private fun updateDeleteBadgeScale(item: View) {
        // The badge is scaled by the inverse of the config factor so it shows at its drawable's
        // size inside the scaled card; the edge-fade scale is not undone. Example: factor 0.8
        // gives 1.25.
        if (editMode && edgeFadeConfig.factor != 0f) {
            val deleteBadge = item.findViewWithTag<View>("delete_badge")
            deleteBadge?.let {
                val reverseScale = 1f / edgeFadeConfig.factor
                it.scaleX = reverseScale
                it.scaleY = reverseScale
            }
        }
    }

    /**
     * In edit mode a card ends with one visible badge, reusing an existing one; outside edit mode
     * the badge is removed at once.
     */
    private fun updateDeleteBadge(item: WidgetCardView) {
        // Check if delete button already exists
        var deleteButton = item.findViewWithTag<View>("delete_badge")

        if (editMode) {
            if (deleteButton == null) {
                // No button yet, create it
                deleteButton = createDeleteBadge(item)
                item.addView(deleteButton)
                updateDeleteBadgeScale(item)
                Log.i(
                    TAG,
                    "updateDeleteBadge: created and added delete button for ${(item.tag as? ItemInfo)?.title}"
                )
                deleteButton.visibility = VISIBLE
            } else {
                // Button already exists, just update visibility
                deleteButton.visibility = VISIBLE
                Log.i(
                    TAG,
                    "updateDeleteBadge: show existing delete button for ${(item.tag as? ItemInfo)?.title}"
                )
            }
        } else {
            // Only remove delete button if it exists (no animation on edit mode exit)
            if (deleteButton != null) {
                Log.i(
                    TAG,
                    "updateDeleteBadge: removing delete button for ${(item.tag as? ItemInfo)?.title}"
                )
                item.removeView(deleteButton)
                Log.i(
                    TAG,
                    "updateDeleteBadge: delete button removed immediately (no animation)"
                )
            }
        }
    }

    /**
     * Create delete badge for edit mode
     */
    private fun createDeleteBadge(item: WidgetCardView): android.widget.ImageView {
        // The tag is how every other method finds the badge inside a card.
        val deleteButton = android.widget.ImageView(context)
        deleteButton.tag = "delete_badge"

        // Match alpha with item for consistent fade in/out animation
        deleteButton.alpha = EXPANDED_ALPHA.getValue(item)

        // Use custom delete button drawable
        deleteButton.setImageResource(R.drawable.pa_stack_edit_delete_btn)

        // Create layout params for top-end positioning
        val params = android.widget.FrameLayout.LayoutParams(
            android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
            android.view.ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = android.view.Gravity.TOP or android.view.Gravity.END
            val offset =
                deleteButton.resources.getDimensionPixelSize(R.dimen.pa_stack_edit_delete_badge_offset)
            // Shift outward past the end edge to overlap the corner
            marginEnd = -offset
        }
        deleteButton.layoutParams = params

        // Handle click
        deleteButton.isClickable = true
        deleteButton.setOnClickListener {
            // The item info is read at click time, so a card whose info changed reports the
            // current one.
            val itemInfo = item.itemInfo
            if (itemInfo != null) {
                onDeleteClickListener?.onDeleteClick(item, itemInfo)
            }
        }

        return deleteButton
    }

    /**
     * Copy of the current child order; after a drop it shows the new order because the view was
     * moved in the child list.
     */
    fun getOrderedChildViews(): List<View> {
        return (0 until childCount).map { getChildAt(it) }
    }

    // ==================== Edit Page Related Functions ====================

    /**
     * Create WidgetCardView for edit page
     * Creates from ItemInfo, wraps with WidgetCardView, and adds delete button in edit mode
     */
    fun createWidgetCardForEdit(itemInfo: ItemInfo): WidgetCardView? {
        Log.i("stackEditDebug", "createWidgetCardForEdit: starting, title=${itemInfo.title}")
        Log.i(
            "stackEditDebug",
            "createWidgetCardForEdit: itemInfo.class=${itemInfo.javaClass.simpleName}"
        )
        Log.i(
            "stackEditDebug",
            "createWidgetCardForEdit: itemInfo.itemType=${itemInfo.itemType}"
        )
        Log.i(
            "stackEditDebug",
            "createWidgetCardForEdit: itemInfo.spanX=${itemInfo.spanX}, spanY=${itemInfo.spanY}"
        )

        val controller = AssistContentHolder.getInstance()
            .getWidgetContainer() as? WidgetController2
        if (controller == null) {
            Log.e(
                "stackEditDebug",
                "createWidgetCardForEdit: WidgetController is null"
            )
            return null
        }

        Log.i(
            "stackEditDebug",
            "createWidgetCardForEdit: got WidgetController"
        )
        val hostView = controller.getHostView2(itemInfo, true) as? View
        if (hostView == null) {
            Log.e(
                "stackEditDebug",
                "createWidgetCardForEdit: failed to create hostView"
            )
            return null
        }

        Log.i(
            "stackEditDebug",
            "createWidgetCardForEdit: hostView created, class=${hostView.javaClass.simpleName}"
        )

        // Wrap with WidgetCardView
        val wrappedView = StackHostView.wrapInWidgetCard(hostView, itemInfo)
        val cardView = wrappedView as? WidgetCardView
        if (cardView == null) {
            Log.e(
                "stackEditDebug",
                "createWidgetCardForEdit: failed to wrap as WidgetCardView, wrappedView=" +
                    "${wrappedView?.javaClass?.simpleName}"
            )
            return null
        }

        Log.i("stackEditDebug", "createWidgetCardForEdit: wrapped as WidgetCardView")

        // Copy stack-related source info from the stack host
        val stackHostView = getStackHostView()
        val sourceItemInfo = stackHostView?.itemInfo

        // Only a StackItemInfo source is copied; the passed ItemInfo itself is changed so it
        // carries the same stack source, stack id and cell as the stack being edited.
        if (sourceItemInfo is StackItemInfo) {
            itemInfo.stackSource = sourceItemInfo.stackSource
            itemInfo.stackId = sourceItemInfo.stackId
            itemInfo.cellX = sourceItemInfo.cellX
            itemInfo.cellY = sourceItemInfo.cellY
            Log.i(
                "stackEditDebug",
                "createWidgetCardForEdit: set stack properties, stackId=${itemInfo.stackId}, " +
                    "cellX=${itemInfo.cellX}, cellY=${itemInfo.cellY}"
            )
        } else {
            Log.w(
                "stackEditDebug",
                "createWidgetCardForEdit: stackItemInfo is null, cannot set stack properties"
            )
        }

        // Set widget size according to itemInfo.spanX/spanY
        val spanX = itemInfo.spanX
        val cellWidth = CellConfig.cellWidth
        val cellContentPadding = CellConfig.cellPadding
        val spanY = itemInfo.spanY

        // Final size = cell size * span - cellContentPadding * 2
        val finalWidth = cellWidth * spanX - cellContentPadding * 2
        // Example: cellWidth 250, spanX 2 and cellContentPadding 10 give a width of 2 * 250 - 20 =
        // 480.
        // The home grid's cells are square: CellConfig keeps one cell size.
        val finalHeight = CellConfig.cellWidth * spanY - cellContentPadding * 2

        Log.i(
            "stackEditDebug",
            "createWidgetCardForEdit: size calculation - spanX=$spanX, spanY=$spanY, " +
                "cellWidth=$cellWidth, cellContentPadding=$cellContentPadding, " +
                "finalSize=${finalWidth}x${finalHeight}"
        )

        // Layout params carry the computed size so measureChild gives the card exactly its span
        // size.
        val layoutParams = android.view.ViewGroup.LayoutParams(finalWidth, finalHeight)
        cardView.layoutParams = layoutParams

        // Add delete button if in edit mode
        if (editMode) {
            val deleteButton = createDeleteBadge(cardView)
            cardView.addView(deleteButton)
            updateDeleteBadgeScale(cardView)
            deleteButton.visibility = VISIBLE
            Log.i("stackEditDebug", "createWidgetCardForEdit: delete button added")
        }

        Log.i(
            "stackEditDebug",
            "createWidgetCardForEdit: completed, childCount=${cardView.childCount}"
        )
        return cardView
    }

    /**
     * Get StackHostView from EditDataManager
     */
    private fun getStackHostView(): StackHostView? {
        // Null when there is no current edit session.
        return EditDataManager.currentSession?.hostView
    }

    /**
     * Find WidgetCardView whose item info is the new info's replaceTargetItemInfo.
     * Uses reference comparison only.
     */
    fun findWidgetCardViewByItemInfo(newInfo: ItemInfo): WidgetCardView? {
        // Without a replace target nothing can match and the result is null.
        val replaceTarget = newInfo.replaceTargetItemInfo
        val title = newInfo.title
        val replaceTitle = replaceTarget?.title
        val count = childCount
        Log.i(
            "stackEditDebug",
            "findWidgetCardViewByItemInfo: searching, newInfo.title=$title, " +
                "replaceTarget=$replaceTitle, childCount=$count"
        )

        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child !is WidgetCardView) {
                continue
            }

            val childInfo = child.itemInfo
            // Match by replaceTargetItemInfo reference only
            if (replaceTarget != null && childInfo === replaceTarget) {
                Log.i(
                    "stackEditDebug",
                    "findWidgetCardViewByItemInfo: found by replaceTargetItemInfo reference at index $i"
                )
                return child
            }
        }

        Log.w(
            "stackEditDebug",
            "findWidgetCardViewByItemInfo: not found, replaceTarget may be null or not in edit page"
        )
        return null
    }
}
