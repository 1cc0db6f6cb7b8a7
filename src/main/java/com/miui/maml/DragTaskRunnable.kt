/*
 * Wraps several unrelated jobs in one Runnable whose integer kind picks the branch, with target
 * and argument carrying that branch's inputs as untyped values. Kind 0 hands a list and a
 * SoundPool to SoundManager, and kind 1 finishes a drag on a DragController. Every other kind,
 * including the 2 used by the secondary constructor, reports a shopping deletion event. The drag
 * branch reads and resets the controller's wasDragging and isDragging flags. It notifies the drag
 * source, the return target and the drop target in a fixed order, and then releases the drag layer
 * either at once or later.
 */
package com.miui.maml

import android.media.SoundPool
import android.util.Log
import app.track2.ScenarioRecognitionHelper
import app.track2.StackEventSink
import com.google.gson.Gson
import com.miui.miuiwidget.servicedelivery.view.ReportActionRunnable
import com.miui.personalassistant.core.view.BaseWidgetCardView
import com.miui.personalassistant.homepage.cell.drag.DragController
import com.miui.personalassistant.homepage.cell.drag.DragObject
import event.TrackEvent
import shopping.ShoppingViewModel
import shopping.card.ShoppingCardV1
import java.util.ArrayList

/** Runs one of several posted tasks, selected by [kind]. */
class DragTaskRunnable(val kind: Int, val target: Any?, val argument: Any?) : Runnable {

    /**
     * Builds a kind 2 task, which reaches the else branch: the list becomes target and the view
     * model becomes argument, the reverse of the parameter order.
     */
    constructor(viewModel: ShoppingViewModel, list: ArrayList<*>) : this(2, list, viewModel)

    override fun run() {
        // Each branch casts target and argument to the types it expects, so a mismatched pair
        // throws when the task runs, not when it is built.
        when (kind) {
            0 -> {
                // Kind 0 passes target as the list and argument as the SoundPool, in that order.
                SoundManager.releaseSounds(target as ArrayList<*>, argument as SoundPool)
            }
            1 -> {
                val controller = target as DragController
                // A null drag object is allowed and takes the short path below, which only resets
                // state and releases the drag layer.
                val dragObject = argument as DragObject?
                Log.i("DragController", "endDragInternal dragObject: $dragObject")
                // This flag is read before clearDragState runs, so it reflects the drag as it
                // ended; a drag that never started toward home counts as a straight-line drag.
                val straightLineDrag = !controller.dragToHomeStarted
                controller.clearDragState()
                val overlayWindow = controller.overlayWindow
                val dragLayer = controller.dragLayer
                if (dragObject == null) {
                    Log.i("DragController", "endDragInternal dragObject null set Overlay touchable")
                    controller.wasDragging = false
                    overlayWindow.setTouchable(true)
                    // On this path the drag layer must be non-null, or the !! throws.
                    dragLayer!!.release()
                } else {
                    // The overlay is made touchable only when both source and target are in the
                    // overlay; the source must be non-null here.
                    if (dragObject.source!!.isInOverlay() && dragObject.target.isInOverlay()) {
                        Log.i("DragController", "endDragInternal set Overlay touchable")
                        overlayWindow.setTouchable(true)
                    }
                    dragObject.straightLineDrag = straightLineDrag
                    // Notification order is fixed: the source's onDragEnd, then the optional
                    // return target's, then the target's onDragExit and finally its
                    // onDragComplete.
                    dragObject.source!!.onDragEnd(dragObject)
                    val dragSource = controller.dragReturnTarget
                    dragSource?.onDragEnd(dragObject)
                    Log.i("DragController", "endDrag " + dragObject.target.javaClass.canonicalName)
                    dragObject.target.onDragExit(dragObject)
                    dragObject.target.onDragComplete(dragObject)
                    val view = dragObject.dragView
                    // Only a BaseWidgetCardView gets its dragging flag cleared and may get its
                    // accessibility focus back.
                    if (view is BaseWidgetCardView) {
                        view.setDragging(false)
                        var isMenuVisibleOrDismissing = false
                        val shortcutMenu = controller.shortcutMenu
                        if (shortcutMenu != null) {
                            isMenuVisibleOrDismissing = shortcutMenu.menuView.isMenuVisible || shortcutMenu.menuView.isDismissing
                        }
                        // This runs only when no drag took place and the menu is dismissing after
                        // a dismiss request; the menu is then marked as handled.
                        if (!controller.wasDragging && isMenuVisibleOrDismissing && shortcutMenu != null && shortcutMenu.menuView.isDismissing && shortcutMenu.isDismissRequested) {
                            shortcutMenu.isMenuHandled = true
                        }
                        // Focus returns only when no drag took place, no menu is showing or
                        // dismissing, the overlay window is resumed, and the view is attached and
                        // shown.
                        if (!controller.wasDragging && !isMenuVisibleOrDismissing && overlayWindow.resumed && view.isAttachedToWindow && view.isShown) {
                            view.reFocusAccessibility()
                        }
                    }
                    // This reset comes after both checks above, which still need the value from
                    // before the reset.
                    controller.wasDragging = false
                    val source = dragObject.source
                    if (source != null && source.isTracked()) {
                        // The scenario is ended only for a non-null source that reports itself as
                        // tracked.
                        ScenarioRecognitionHelper.endScenario(1369L)
                    }
                    controller.isDragging = false
                    // When delayRelease is set and the layer is attached, release is handed off by
                    // posting ReportActionRunnable(controller, 1) to the layer; otherwise the
                    // layer is released at once.
                    if (dragObject.delayRelease && dragLayer!!.isAttachedToWindow) {
                        dragLayer.post(ReportActionRunnable(controller, 1))
                    } else {
                        dragLayer!!.release()
                    }
                }
            }
            else -> {
                // Any kind other than 0 and 1 ends up here and needs a ShoppingViewModel argument
                // and a list target.
                val viewModel = argument as ShoppingViewModel
                val cardType = viewModel.cardType
                val size = (target as ArrayList<*>).size
                val shoppingCardV1 = ShoppingCardV1(cardType)
                shoppingCardV1.setCardType(cardType)
                shoppingCardV1.put("删除", "click_element_type")
                // The quantity is the number of entries in the target list, for example 3 for a
                // three-item list.
                shoppingCardV1.put(size, "delete_item_quantity")
                // The same list is converted item by item and serialized to a JSON string for the
                // item array field.
                val str = Gson().toJson(TrackEvent.ItemConverter.convert(target as ArrayList<*>))
                shoppingCardV1.put(str, "self_component_item_array")
                shoppingCardV1.setActionType(2)
                // The event is sent as the card's accumulated params after the action type is set
                // to 2.
                StackEventSink.report(shoppingCardV1.params)
            }
        }
    }
}
