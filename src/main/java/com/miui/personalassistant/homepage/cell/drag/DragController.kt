/*
 * Runs widget drags inside the assistant overlay. A DragObject is started by beginDrag or
 * startDragFromView. onIntercept then routes its moves into onDragMove and updateDragPosition, and
 * it ends in endDrag, which animates the DragLayer shadow to the target's drop bounds before
 * DragCallbackRunnable completes the drop. The shared state is the current dragObject, the
 * pendingDragObject awaiting dispatch, the last raw touch point used for deltas, and flags for the
 * drop animation, deferred ends and the hand-off to the launcher. When a drag should leave the
 * overlay, the object's target becomes the launcher target cached under id 1, and the controller
 * talks to the launcher through the overlay's lifecycleHelper. clearDragState resets the per-drag
 * fields once a drag is over.
 */
package com.miui.personalassistant.homepage.cell.drag

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.SystemClock
import android.os.Trace
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.annotation.NonNull
import aicd.AicdClientHelper
import widget.WidgetItem2
import ui.animation.log.AnimatedCellHolder
import app.cell.CellConfig
import com.miui.personalassistant.R
import com.miui.personalassistant.core.overlay.AssistantOverlayWindow
import com.miui.personalassistant.core.view.BaseWidgetCardView
import com.miui.personalassistant.homepage.cell.view.DragLayer
import com.miui.personalassistant.homepage.shortcut.HyperWidgetMenuPresenter
import com.miui.personalassistant.homepage.shortcut.HyperWidgetMenuView
import com.miui.personalassistant.homepage.shortcut.ShortcutWidgetMenu
import com.miui.personalassistant.homepage.stack.StackLoopView
import com.miui.personalassistant.service.servicedelivery.ServiceDeliveryWidgetCard
import com.miui.personalassistant.service.servicedelivery.repository.ServiceDeliveryCapability
import com.miui.personalassistant.utils.AccessibilityUtils
import com.miui.personalassistant.utils.DebugLog
import com.miui.personalassistant.utils.DisplayUtil
import com.miui.personalassistant.widget.WidgetContainer
import com.miui.personalassistant.widget.entity.ItemInfo
import app.home.util.HomeSupportFlags
import miuix.animation.base.AnimConfig
import androidx.core.content.ContextCompat
import app.track2.ScenarioRecognitionHelper
import app.stack.StackHostViewPool
import java.util.Arrays
import kotlin.math.abs
import kotlin.math.hypot

/**
 * Receives the overlay's intercepted touches, open and close events and system keys through
 * DragHostCallbacks; each instance belongs to one overlay window, whose decor view hosts the drag
 * layer.
 */
class DragController(val overlayWindow: AssistantOverlayWindow) : DragHostCallbacks {
    /**
     * The drag layer is added to this view on the first drag, and endDrag compares the layer's
     * size with this view's before it lets a drop animation start.
     */
    val decorView: View = overlayWindow.window.decorView
    val context: Context = decorView.context

    val dragLayer: DragLayer
    /**
     * The drag in progress, or null when idle; past the ACTION_DOWN bookkeeping, onIntercept
     * consumes nothing while this is null.
     */
    var dragObject: DragObject? = null
    /**
     * A drag handed to beginDrag that has not yet been dispatched or cancelled; cancelPendingDrag
     * clears it and sends a touch cancel to its view.
     */
    var pendingDragObject: DragObject? = null

    /**
     * Raw screen coordinates of the last touch seen; updateDragPosition moves the shadow by the
     * difference from these, so they are reset to each new gesture's down point and to the event
     * that starts a drag.
     */
    var lastRawX = 0.0f
    var lastRawY = 0.0f
    var shortcutMenu: ShortcutWidgetMenu? = null
    /** The long-press menu of the card being handled; made on idle by ShortcutPreloadIdleHandler. */
    var hyperWidgetMenuHelper: HyperWidgetMenuPresenter? = null
    /** Whether a drag was running when the overlay last closed; read and cleared when that drag ends. */
    var wasDraggingBeforeClose = false
    var widgetContainer: WidgetContainer? = null
    /**
     * When set and the source is not the rtk source, this may claim each move in onDragUpdate;
     * returning true makes onDragMove stop before the shadow moves.
     */
    var dragReturnTarget: DragSource? = null
    /**
     * Fallback rect for the drop animation when the target reports drop bounds of zero width;
     * endDrag clears it when it gives up waiting for layout.
     */
    var lastDropRect: Rect? = null
    /**
     * Set in startDragInternal; recordCloseState copies it when the overlay closes.
     */
    var isDragging: Boolean = false

    /** Notes, as the overlay closes, whether a drag is running. */
    fun recordCloseState() {
        wasDraggingBeforeClose = isDragging
    }

    /**
     * True from the start of the drop animation; while it is true endDrag returns at once, and a
     * new ACTION_DOWN or onOpened cancels the animation and runs pendingDrop to finish the drop
     * synchronously.
     */
    var dropAnimRunning = false
    /**
     * The runnable that completes the drop, built in endDrag with a copy of the lifting event.
     */
    var pendingDrop: EndDragRunnable? = null
    /**
     * Marks a gesture whose ACTION_DOWN arrived during a drop animation; cleared on that gesture's
     * up or cancel.
     */
    var dropFinishing = false

    /**
     * When set, the next shadow move reports a first frame once and clears the flag.
     */
    var pendingFeedback: Boolean = false
    /**
     * markDragFinished records here whether a drag object was present.
     */
    var wasDragging = false
    /**
     * Bumped by markDragFinished on every call; beginDrag passes the value current at its call to
     * the frame callback it posts.
     */
    var dragCount = 0
    /**
     * A drag whose end is waiting for the drag layer to be laid out; while set, further endDrag
     * calls for the layout wait do nothing.
     */
    var deferredDrag: DragObject? = null
    /**
     * Frames endDrag has waited for layout in the current drag; at three it ends without
     * animation, and a ready layout or clearDragState sets it back to 0.
     */
    var retryCount = 0

    /**
     * Id of the pointer that went down last, taken on ACTION_POINTER_DOWN and set back to -1 on
     * ACTION_POINTER_UP.
     */
    var activePointerId = -1
    /**
     * Value returned by the last DragLayer.moveTo; endDrag uses it as the drop animation's
     * starting speed.
     */
    var dragOffset = -1.0f
    /**
     * True while the target is being handed to the launcher; onDragMove then only moves the
     * shadow. onOpened, onClosed and clearDragState clear it.
     */
    var switchingTarget = false
    /**
     * Whether startDragToHome has been sent for this drag after the overlay was hidden; once it
     * has, later moves are forwarded to the launcher as dragging_with_result.
     */
    var dragToHomeStarted = false
    var dragState = 0
    /**
     * Set by any move seen while the overlay shows; the hidden-overlay branch of onDragMove only
     * runs after that.
     */
    var dragOverlayActive = false
    /** The launcher's drop_result reply to paDragToHome (its current home screen index). */
    @JvmField
    var dragShadowPending = 0

    /**
     * The layer fills its parent, matching it in both directions, so endDrag can compare its size
     * with the decor view. LauncherDropTarget is registered under id 1 so DragTarget.getById(1)
     * resolves to it.
     */
    init {
        dragLayer = DragLayer(context)
        dragLayer.layoutParams = ViewGroup.LayoutParams(-1, -1)
        val curDragTarget = LauncherDropTarget()
        curDragTarget.overlayWindow = overlayWindow
        DragTarget.CACHE.put(1, curDragTarget)
        DragTarget.CACHE.put(1, curDragTarget)
    }

    /**
     * The field is cleared before the touch cancel is sent, so the same object is cancelled at
     * most once and a second call does nothing.
     */
    fun cancelPendingDrag() {
        val pending = pendingDragObject ?: return
        pendingDragObject = null
        cancelTouch(pending)
    }

    /**
     * Resets the per-drag fields after a drop or cancel. It leaves isDragging, dragCount,
     * dragShadowPending and the drag layer untouched, so callers such as endDrag and onDragMove
     * release the layer themselves.
     */
    fun clearDragState() {
        DebugLog.logDebug("DragController", "clearDragState")
        cancelPendingDrag()
        lastRawX = 0.0f
        lastRawY = 0.0f
        dragObject = null
        deferredDrag = null
        retryCount = 0
        dragToHomeStarted = false
        switchingTarget = false
        dropAnimRunning = false
        pendingDrop = null
    }

    /**
     * Builds the shadow that follows the finger. For a view holding a stack card, only the card
     * now shown is captured, drawn at its offset inside a bitmap the size of the whole view. For
     * example, a card at window (40,300) inside a view at (20,260) is drawn at (20,40). Any other
     * view is captured whole.
     */
    fun createDragShadow(view: View): DragShadow {
        val stackLoopView = view.findViewById<StackLoopView>(R.id.stack_card)
        if (stackLoopView != null) {
            var currentShownCardView: View? = stackLoopView.getCurrentShownCardView()
            var offsetX = 0
            var offsetY = 0
            if (currentShownCardView != null) {
                // The shown card's offset from the outer view, taken from the window positions of
                // both.
                val iArr = IntArray(2)
                view.getLocationInWindow(iArr)
                val left = iArr[0]
                val top = iArr[1]
                currentShownCardView.getLocationInWindow(iArr)
                offsetX = iArr[0] - left
                offsetY = iArr[1] - top
            }
            var bitmap: Bitmap?
            if (currentShownCardView != null) {
                bitmap = captureWidgetBitmap(currentShownCardView)
                // If the outer view has no size or its bitmap cannot be made, the bare card bitmap
                // is kept with its offsets.
                if (bitmap != null && view.width > 0 && view.height > 0) {
                    val createBitmapSafely: Bitmap? =
                        DisplayUtil.createBitmapSafely(view.width, view.height, Bitmap.Config.ARGB_8888)
                    if (createBitmapSafely != null) {
                        val canvas = Canvas(createBitmapSafely)
                        canvas.drawBitmap(bitmap, offsetX.toFloat(), offsetY.toFloat(), null)
                        bitmap = createBitmapSafely
                    }
                } else if (bitmap == null) {
                    // The shown card could not be captured, fall back to the whole view
                    bitmap = captureWidgetBitmap(view)
                    offsetX = 0
                    offsetY = 0
                    currentShownCardView = null
                }
            } else {
                bitmap = captureWidgetBitmap(view)
            }
            // Stack shadows keep allowDropAnim at its default of false; other views allow it
            // unless the current drag asks to skip the shadow animation.
            return DragShadow(bitmap).apply {
                this.view = currentShownCardView
                this.offsetX = offsetX
                this.offsetY = offsetY
            }
        }
        val captureWidgetBitmap: Bitmap? = captureWidgetBitmap(view)
        return DragShadow(captureWidgetBitmap).apply {
            this.view = view
            val currentDragObject = dragObject
            allowDropAnim = !(currentDragObject != null && currentDragObject.skipShadowAnim)
        }
    }

    /**
     * A close ends any pending drag through markDragFinished, which counts it, and dismisses the
     * shortcut menu.
     */
    override fun onClosed() {
        switchingTarget = false
        markDragFinished()
        shortcutMenu?.dismissMenu(false)
    }

    /**
     * Returns true to consume the event. An ACTION_DOWN first settles any running drop and may
     * close the menu. With a drag active, an up ends it, a move drags it, and secondary pointer
     * events go to the target.
     */
    override fun onIntercept(event: MotionEvent): Boolean {
        val action: Int = event.actionMasked
        when (action) {
            // ACTION_DOWN during the drop animation finishes the drop now by cancelling the
            // animation and running pendingDrop, so the new gesture starts from settled state.
            0 -> {
                dropFinishing = dropAnimRunning
                if (dropFinishing) {
                    val info: ItemInfo? = dragObject?.itemInfo
                    val itemName: String? = if (info == null) "null" else info.title
                    Log.i("DragController", "onIntercept: drop anim running, finish drop now, item=$itemName")
                    dragLayer.cancelDragAnim()
                    pendingDrop?.run()

                } else if (dragObject != null) {
                    Log.w(
                        "DragController",
                        "onIntercept: down while drag not finished, endDragDeferred=${deferredDrag != null}, isDragging=$isDragging"
                    )
                }
            }

            // ACTION_UP or ACTION_CANCEL ends the gesture that interrupted a drop.
            1, 3 -> {
                if (dropFinishing) {
                    Log.i("DragController", "onIntercept: drop interrupted gesture end, action=${MotionEvent.actionToString(action)}")
                }
                dropFinishing = false
            }
        }
        // The new gesture's down point becomes the base for move deltas.
        if (event.action == MotionEvent.ACTION_DOWN) {
            lastRawX = event.rawX
            lastRawY = event.rawY
        }
        // While the menu shows, a down is tested against the menu card bounds in view coordinates
        // (x, y), not raw ones.
        if (event.action == MotionEvent.ACTION_DOWN) {
            val shortcutMenu = shortcutMenu
            if (shortcutMenu != null && shortcutMenu.menuView.isMenuVisible()) {
                val menuView: HyperWidgetMenuView = shortcutMenu.menuView
                val x = event.x.toInt()
                val y = event.y.toInt()
                val cardRect = menuView.menuBounds
                val contains = cardRect.contains(x, y)
                Log.i(
                    "HyperWidgetMenuView",
                    "hitMenuCard: hit=$contains x=${event.x} y=${event.y} rawX=${event.rawX} rawY=${event.rawY} rect=$cardRect"
                )
                // A touch outside the menu card closes the menu
                if (!contains) {
                    shortcutMenu.dismissMenu(true)
                    return true
                }
            }
        }
        // Without a drag nothing more is consumed; only a tap outside a visible menu, handled
        // above, is taken.
        val current = dragObject ?: return false
        when (event.action and 0xff) {
            1 -> {
                // The drop is where the finger lifts, also when it never moved.
                current.event = event
                DebugLog.logDebug("DragController", "onIntercept: dragSource.isLauncher = ${current.target.isLauncherTarget()}")
                // For the launcher target the drop position is requested from the launcher, and
                // DropRectConsumer receives the reply; the drag stays current until then.
                if (current.target.isLauncherTarget()) {
                    val lifecycleHelper = overlayWindow.lifecycleHelper
                    val dropRectConsumer = DropRectConsumer(this)
                    Log.i("OverlayChannel", "getWidgetDropLocation ")
                    lifecycleHelper.sendAsync("drag_widget_drop_location", Bundle(), dropRectConsumer)
                    return true
                }
                endDrag()
                return true
            }

            2 -> {
                if (event.findPointerIndex(activePointerId) == 1) {
                    current.target.onTouchEvent(event)
                    return true
                }
                onDragMove(event)
                return true
            }

            // ACTION_POINTER_DOWN stores the new pointer and passes the event to the target.
            5 -> {
                activePointerId = event.getPointerId(event.actionIndex)
                current.target.onTouchEvent(event)
                return true
            }

            // ACTION_POINTER_UP forgets the extra pointer and passes the event to the target.
            6 -> {
                activePointerId = -1
                current.target.onTouchEvent(event)
                return true
            }

            else -> return false
        }
    }

    /**
     * A system key during a drag drops it through the same endDrag path as a lifted finger.
     */
    override fun onSystemKey() {
        if (dragObject != null) {
            endDrag()
        }
    }

    /**
     * A reopen during the drop animation finishes the drop at once, as a new touch would.
     */
    override fun onOpened() {
        switchingTarget = false
        if (dropAnimRunning) {
            Log.w("DragController", "onOpened: drop anim not finished, finish now")
            dragLayer.cancelDragAnim()
            pendingDrop?.run()
        }
        dropFinishing = false
    }

    /**
     * Handles each ACTION_MOVE of a drag. While the overlay shows, it moves the shadow and asks
     * the target's switchTrigger whether to hand the drag to the launcher. Once the overlay is
     * hidden, it first starts and then streams the drag to the launcher. Last, it updates the
     * source and target and announces a changed drop cell for accessibility.
     */
    fun onDragMove(event: MotionEvent) {
        val current = dragObject
        if (current == null) {
            Log.i("DragController", "mCurrentDraggedObject is null")
            return
        }
        // During a target switch or an overlay scroll only the shadow follows the finger; source
        // and target are not told.
        if (switchingTarget) {
            Log.i("DragController", "switching DropTarget")
            updateDragPosition(event)
            return
        }
        if (overlayWindow.scrolling) {
            Log.i("DragController", "Overlay is scrolling")
            updateDragPosition(event)
            return
        }
        current.event = event
        if (!current.source.isRtkSource()) {
            val dragSource = dragReturnTarget
            if (dragSource != null && dragSource.onDragUpdate(current)) {
                DebugLog.logDebug("DragController", "drag return")
                return
            }
        }
        updateDragPosition(event)
        // The shadow position is read after the move, so targets see where the shadow is now.
        current.shadowLocation = dragLayer.getShadowLocation()
        val target = current.target
        val source = current.source
        val lifecycleHelper = overlayWindow.lifecycleHelper
        val switchTrigger = target.switchTrigger
        if (overlayWindow.showing) {
            dragOverlayActive = true
            if (switchTrigger.shouldSwitchToLauncher(current)) {
                DebugLog.logDebug("DragController", "shouldDragToHome")
                // A direct-drop source ends the drag here. The current target is cancelled, the
                // launcher is prepared, and DragCallbackRunnable runs with no drag object before
                // returning.
                if (source.isDirectDrop()) {
                    current.dragToHome = true
                    target.onDragCancel(current)
                    lifecycleHelper.prepareDragToHome(false)
                    traceSection("PA#Drag#endDragInternal", DragCallbackRunnable(0, this, null))
                    return
                }
                Log.i("DragController", "shouldDragToHome ${source.sourceId}")
                // A source that can go home drops all local state, releases the layer and hides
                // the overlay. Any other source keeps the drag and sets switchingTarget while the
                // launcher prepares.
                if (source.canDragToHome()) {
                    current.dragToHome = true
                    target.onDragCancel(current)
                    clearDragState()
                    dragLayer.release()
                    overlayWindow.hideOverlay(1)
                } else {
                    target.onDragCancel(current)
                    switchingTarget = true
                    lifecycleHelper.prepareDragToHome(true)
                }
                Log.i("DragController", "change drop target to Launcher")
                // Either way the object's target becomes the launcher target, id 1, and the source
                // learns the previous target id.
                val currentTargetId = target.targetId
                current.target = DragTarget.getById(1)
                current.target.onDragExit2(current)
                source.onDropTargetChanged(currentTargetId, current)
            } else {
                Log.i("DragController", "shouldDragToHome false")
                // When the drag should stay, a target that is not the assistant one is switched
                // back: to -1 for assistant sources, or to 2 for rtk sources.
                if (source.isAssistantSource() && !target.isAssistantTarget()) {
                    Log.i("DragController", "change drop target to assistant")
                    switchDropTarget(-1, current)
                }
                if (source.isRtkSource() && !target.isAssistantTarget()) {
                    Log.i("DragController", "change drop target to rtk")
                    switchDropTarget(2, current)
                }
            }
        } else if (!source.isDirectDrop() && !source.canDragToHome() && dragOverlayActive) {
            if (dragToHomeStarted) {
                if (!target.isLauncherTarget()) {
                    Log.i("DragController", "change drop target to Launcher")
                    switchDropTarget(1, current)
                }
                // After the start, each move is sent to the launcher, and DropTargetSwitchCallback
                // handles its reply.
                val dropTargetSwitchCallback = DropTargetSwitchCallback(
                    this, switchTrigger, current, source, lifecycleHelper, event
                )

                val format = "paDragToHome " + event.toString()
                Log.i("OverlayChannel", format)
                lifecycleHelper.preventPointerEvents = false
                val params = Bundle()
                // MotionEvent.obtain copies the event, because the framework reuses the object it
                // dispatched once dispatch returns.
                params.putParcelable("drag_event", MotionEvent.obtain(event))
                lifecycleHelper.sendAsync(
                    "dragging_with_result",
                    params,
                    dropTargetSwitchCallback
                )
            } else {
                // First move after hiding: the preview bitmap is attached to the item info, and
                // the launcher is told that a drag from the assistant began at the shadow
                // location. This requires a non-null itemInfo and a WidgetItem2 view.
                Log.i("DragController", "dragToHomeStart")
                dragToHomeStarted = true
                current.itemInfo!!.bitmap = (current.view as WidgetItem2).preview
                lifecycleHelper.startDragToHome(
                    "assistant",
                    current.event, current.view, current.itemInfo,
                    current.shadowLocation
                )
                lifecycleHelper.dragStarted.compareAndSet(false, true)
            }
        }
        // Every path that reaches here gives the source and the current target this move.
        current.source?.onDragUpdate(current)
        current.target?.let { newTarget ->
            val location = current.dropLocation
            newTarget.onDragEnter2(current)
            DebugLog.logDebug("DragController", "onDragOver ${current.dropLocation.contentToString()}")
            if (location != null) {
                val newLocation = current.dropLocation
                if (!Arrays.equals(newLocation, location)) {
                    AccessibilityUtils.announce(context, current.view, R.string.pa_accessibility_home_widget_drag_move, newLocation)
                }
            }
        }
    }

    /**
     * Records whether a drag object was present and bumps dragCount on every call, whether or not
     * a drag was running.
     */
    fun markDragFinished() {
        cancelPendingDrag()
        wasDragging = dragObject != null
        dragCount++
    }

    /**
     * Shows the long-press menu only for assistant or rtk sources whose view is a WidgetItem2 that
     * is not a placeholder, and only if the object does not set skipShortcut. The menu is created
     * on first use and then reused.
     */
    fun showShortcutMenu(menuPoint: DragObject) {
        if (!menuPoint.skipShortcut) {
            if (menuPoint.source.isAssistantSource() || menuPoint.source.isRtkSource()) {
                val dragView = menuPoint.view
                if (dragView is WidgetItem2 && !dragView.isPlaceHolder()) {
                    if (shortcutMenu == null) {
                        shortcutMenu = ShortcutWidgetMenu(overlayWindow.context!!)
                    }
                    shortcutMenu?.let { menu ->
                        Trace.beginSection("PA#HM#show")
                        try {
                            menu.showMenu(menuPoint)
                        } finally {
                            Trace.endSection()
                        }
                    }
                }
            }
        }
    }

    /**
     * The object is recorded as pending before DragDispatchTask runs. This lets startDragInternal
     * tell, by identity, that cancelPendingDrag will send its touch cancel. Any earlier pending
     * drag is cancelled first.
     */
    fun beginDrag(menuPoint: DragObject) {
        StackHostViewPool.InstanceHolder.instance.warmUp(context)
        cancelPendingDrag()
        pendingDragObject = menuPoint
        traceSection("PA#Drag#startDrag", DragDispatchTask(0, this, menuPoint))
        // Two frames on, a drag still pending (no move ended or replaced it) opens the widget menu.
        val choreographer = android.view.Choreographer.getInstance()
        choreographer.postFrameCallback(DragFrameCallback2(this, choreographer, menuPoint, dragCount))
    }

    /**
     * Starts a drag whose shadow the layer draws from dragInfo. A null object, or a call while a
     * drag runs, is ignored. After startDragInternal, the object's view is replaced by the view
     * DragLayer.showDragView returns, and only then are the source and target told.
     */
    fun startDragFromView(dragObject: DragObject?, dragInfo: DragLayer.DragInfo?) {
        if (dragObject == null) {
            Log.w("DragController", "startDrag: dragObject is null, ignore")
            return
        }
        if (this.dragObject != null) {
            Log.i("DragController", "Drag has started")
            return
        }
        StackHostViewPool.InstanceHolder.instance.warmUp(context)
        // A direct-drop source aimed at the assistant target makes the overlay window untouchable.
        if (dragObject.source.isDirectDrop() && dragObject.target.isAssistantTarget()) {
            Log.i("DragController", "Overlay is bot touchable")
            overlayWindow.setTouchable(false)
        }
        startDragInternal(dragObject)
        dragLayer.dragInfo = dragInfo
        dragObject.view = dragLayer.showDragView(0f, false)
        dragObject.source.onDragBegin(dragObject)
        dragObject.target.onDragExit2(dragObject)
    }

    /**
     * Makes the object the current drag. canDropToHome is decided first: item type 5 needs home
     * support for service delivery, type 4 needs stack widget support, and AICD items on supported
     * devices never go home. Any other item goes home if the overlay is resumed or the source
     * allows it.
     */
    fun startDragInternal(dragObject: DragObject) {
        val canDropToHome: Boolean

        // The object must carry item info; a null here throws.
        val itemInfo = dragObject.getItemInfo()!!
        val widgetContainerType = itemInfo.itemType
        canDropToHome = when {
            widgetContainerType == 5 && !ServiceDeliveryCapability.checkHomeIsSupportServiceDelivery() -> false

            widgetContainerType == 4 && !HomeSupportFlags.supportStackWidget -> {
                Log.i("DragController", "Stack widget cannot be dragged to home, home does not support")
                false
            }

            AicdClientHelper.isSupportedDevice() && AicdClientHelper.isAicdItem(dragObject.itemInfo) -> {
                Log.i("DragController", "AICD widget cannot be dragged to home")
                false
            }

            else -> overlayWindow.isResumed || dragObject.source.canDragToHome()
        }
        dragObject.canDropToHome = canDropToHome
        this.dragObject = dragObject
        // The raw point of the event that began the drag seeds the base, so the first move delta
        // is measured from it.
        val currentEvent = dragObject.event
        if (currentEvent != null) {
            DebugLog.logDebug("DragController", "startDragInternal ${currentEvent.toString()}")
            lastRawX = currentEvent.rawX
            lastRawY = currentEvent.rawY
            DebugLog.logDebug("DragController", "startDragInternal ${floatArrayOf(lastRawX, lastRawY).contentToString()}")
        }

        val itemInfo2 = dragObject.itemInfo
        val z = itemInfo2?.supportBackgroundBlur == true
        dragLayer.setSupportBlur(z)
        // The layer is attached to the decor view on the first drag and stays attached between
        // drags.
        if (dragLayer.parent == null) {
            (decorView as ViewGroup).addView(dragLayer)
        }

        val curDragView = dragObject.view

        Log.i("DragController", "startDrag ${dragObject.target.javaClass.canonicalName}")
        if (curDragView is BaseWidgetCardView) {
            curDragView.isDragging = true
            // A widget type 11 view gets its touch cancel here unless it is the pending object,
            // whose cancel comes from cancelPendingDrag instead.
            if (curDragView.widgetType == 11 && pendingDragObject !== dragObject) {
                cancelTouch(dragObject)
            }
        }
        this.isDragging = true
    }

    /**
     * Moves the shadow by the raw delta since the last event, then stores the new point. For
     * example, a last point of (100,200) and an event at (130,190) move the shadow by (30,-10),
     * and the base becomes (130,190).
     */
    fun updateDragPosition(event: MotionEvent) {
        val dx = event.rawX - lastRawX
        val dy = event.rawY - lastRawY
        if (pendingFeedback) {
            pendingFeedback = false
            ScenarioRecognitionHelper.markFirstFrame(1369L)
        }
        dragOffset = dragLayer.moveTo(dx, dy)
        lastRawX = event.rawX
        lastRawY = event.rawY
        val menu = shortcutMenu
        // Distance sums the absolute delta per axis, not the net travel. Moves of (30,-10) then
        // (-30,10) give (60,20), and a hypot of about 63.2 is compared with disappearThreshold;
        // past it the menu closes and both sums reset to 0.
        if (menu != null && menu.menuView.isMenuVisible()) {
            // Dismiss the menu once the finger has travelled far enough
            menu.downX = abs(dx) + menu.downX
            val downY = abs(dy) + menu.downY
            menu.downY = downY
            if (hypot(menu.downX.toDouble(), downY.toDouble()) > menu.disappearThreshold.toDouble()) {
                menu.dismissMenu(false, true, true)
                menu.downX = 0.0f
                menu.downY = 0.0f
            }
        }
    }

    /**
     * Finishes the current drag; with no drag it only resets state and releases the layer.
     * Assistant, rtk and direct-drop sources animate the shadow to the target's drop bounds once
     * the drag layer is laid out at the decor view's size. Other sources finish at once through
     * DragCallbackRunnable.
     */
    fun endDrag() {
        if (dropAnimRunning) {
            Log.i("DragController", "endDrag: drop anim running, skip")
            return
        }
        cancelPendingDrag()
        val current = dragObject
        if (current == null) {
            Log.e("DragController", "dragObject is null, clearDragState")
            clearDragState()
            dragLayer.release()
            return
        }

        val currentView = current.view
        // The animated cell skips its next automatic layout animation.
        if (currentView is AnimatedCellHolder.AnimatedCell) {
            currentView.setSkipNextAutoLayoutAnimation(true)
        }

        val source = current.source
        if (source.isAssistantSource() || source.isRtkSource() || source.isDirectDrop()) {
            // The drop animation runs in the layer's coordinates, so it waits until the layer is
            // attached, laid out and exactly the decor view's size.
            val layoutReady = dragLayer.isAttachedToWindow &&
                dragLayer.isLaidOut &&
                decorView.isLaidOut &&
                dragLayer.width == decorView.width &&
                dragLayer.height == decorView.height

            if (layoutReady) {
                Log.i(
                    "DragController",
                    "deferEndDragUntilLayout: layout ready, continue endDrag. dragLayer=${dragLayer.width}x${dragLayer.height}, decor=${decorView.width}x${decorView.height}"
                )
                retryCount = 0
                // The lifting event is copied for pendingDrop, which runs after the animation,
                // well after this event's dispatch.
                val eventForDrop = MotionEvent.obtain(current.event)
                current.shadowLocation = dragLayer.getShadowLocation()

                val animConfig = AnimConfig()
                // The animation starts at the speed of the last move.
                animConfig.setFromSpeed(dragOffset)
                pendingDrop = EndDragRunnable(this, current, eventForDrop)

                animConfig.addListeners(DragTransitionListener(this, 0))

                // Bounds are read before onDragDrop. Zero width means the target gave no rect, so
                // the animation goes to lastDropRect instead.
                val dropBounds = current.target.getDropBounds(current)
                current.target.onDragDrop(current)

                // Set before the animation starts, so a touch or reopen during it can finish the
                // drop through pendingDrop.
                dropAnimRunning = true

                if (dropBounds.width() == 0) {
                    Log.i("DragController", "drop last rect")
                    dragLayer.animateToRect(lastDropRect, animConfig, current)
                } else {
                    Log.i("DragController", "drop down rect")
                    dragLayer.animateToRect(dropBounds, animConfig, current)
                }
                return
            } else {
                // An end already waiting for layout is not queued twice.
                val deferred = deferredDrag
                if (deferred != null) {
                    return
                }
                // Each wait posts CommandRunnable to the next animation frame. Once three waits
                // have been made, the drag finishes without animation and lastDropRect is cleared.
                if (retryCount >= 3) {
                    Log.w(
                        "DragController",
                        "deferEndDragUntilLayout: retry limit reached, finish without animation. retry=$retryCount, dragLayer=${dragLayer.width}x${dragLayer.height}, decor=${decorView.width}x${decorView.height}"
                    )
                    lastDropRect = null
                    traceSection("PA#Drag#endDragInternal", DragCallbackRunnable(0, this, current))
                    return
                } else {
                    deferredDrag = current
                    retryCount += 1
                    Log.i(
                        "DragController",
                        "endDrag deferred until DragLayer layout. retry=$retryCount/3, dragLayer=${dragLayer.width}x${dragLayer.height}, decor=${decorView.width}x${decorView.height}"
                    )
                    decorView.postOnAnimation(com.miui.miuiwidget.servicedelivery.view.CommandRunnable(1, this, current))
                    return
                }
            }
        }
        traceSection("PA#Drag#endDragInternal", DragCallbackRunnable(0, this, current))
    }

    /**
     * What the drag layer draws under the finger: the bitmap, the view it came from and that
     * view's offset inside the outer view, a corner radius and display flags.
     */
    class DragShadow {
        var view: View? = null
        var offsetY = 0
        var offsetX = 0
        var allowDropAnim = false
        var radius: Float = 0f
        var visible = false
        var bitmap: Bitmap? = null
        /** Set for every preview except an unclipped 1x1 MaMl item. */
        var needsDrawMask = false
        /** Set when the preview is anchored to the card rather than a source view. */
        var shouldShowDropHint = false

        /**
         * This constructor starts visible with the cell content radius; the empty one keeps radius
         * 0 and visible false.
         */
        constructor(bitmap: Bitmap?) {
            radius = CellConfig.contentRadius
            visible = true
            this.bitmap = bitmap
            if (bitmap != null) {
                bitmap.width
                bitmap.height
            }
        }

        constructor()

        @NonNull
        override fun toString(): String = "shadow=$bitmap"
    }

    companion object {
        /**
         * Returns a bitmap the size of the view with only the card background drawable painted
         * over one child's bounds: the last child for a service delivery card and the first child
         * otherwise. The view's own content is not drawn. It returns null for a null view or when
         * the bitmap cannot be made, and a non-null view must be a ViewGroup.
         */
        fun captureWidgetBitmap(view: View?): Bitmap? {
            if (view == null) {
                return null
            }
            val bitmap: Bitmap = DisplayUtil.createBitmapSafely(view.width, view.height, Bitmap.Config.ARGB_8888) ?: return null
            val childAt: View?
            if (view is ServiceDeliveryWidgetCard) {
                val layout = view as ViewGroup
                childAt = layout.getChildAt(layout.childCount - 1)
            } else {
                childAt = (view as ViewGroup).getChildAt(0)
            }
            val canvas = Canvas(bitmap)
            val resolve = ContextCompat.getDrawable(view.context, R.drawable.pa_stack_widget_card_view_background)
            if (resolve != null && childAt != null) {
                // mutate() gives this drawable its own state, so changing the corner radius does
                // not alter other drawables loaded from the same resource.
                val mutate = resolve.mutate()
                if (mutate is GradientDrawable) {
                    mutate.cornerRadius = if (view is WidgetItem2) {
                        view.getClipRoundCornerRadius()
                    } else {
                        CellConfig.contentRadius
                    }
                }
                mutate.setBounds(
                    childAt.left,
                    childAt.top,
                    childAt.left + childAt.width,
                    childAt.top + childAt.height
                )
                mutate.draw(canvas)
            }
            return bitmap
        }

        /**
         * For widget type 11 card views only, dispatches a synthetic ACTION_CANCEL at (0,0) so the
         * view stops tracking its touch, then recycles the event.
         */
        fun cancelTouch(dragObject: DragObject) {
            val view = dragObject.view
            if (view is BaseWidgetCardView && view.getWidgetType() == 11) {
                val uptimeNow = SystemClock.uptimeMillis()
                val obtain = MotionEvent.obtain(uptimeNow, uptimeNow, 3, 0.0f, 0.0f, 0)
                view.dispatchTouchEvent(obtain)
                obtain.recycle()
            }
        }

        /**
         * The order matters: the old target is cancelled before the object points to the new one,
         * the new target gets onDragExit2, and the source learns the previous id.
         */
        fun switchDropTarget(targetId: Int, dragObject: DragObject) {
            val currentTargetId = dragObject.target.targetId
            dragObject.target.onDragCancel(dragObject)
            dragObject.target = DragTarget.getById(targetId)
            dragObject.target.onDragExit2(dragObject)
            dragObject.source.onDropTargetChanged(currentTargetId, dragObject)
        }

        /**
         * Runs the runnable synchronously inside a trace section; the finally block closes the
         * section even if the runnable throws.
         */
        fun traceSection(section: String, runnable: Runnable) {
            Trace.beginSection(section)
            try {
                runnable.run()
            } finally {
                Trace.endSection()
            }
        }
    }
}
