/*
 * Runs one of three deferred callbacks by kind: finishing a drag on a DragController, deleting an
 * express entry through its view holder, or clearing Glide bitmap and array pools held in Ref
 * holders. The drag branch notifies source, return target and target in a fixed order and restores
 * overlay touchability and accessibility focus. It then either releases the drag layer at once or
 * posts a PaneActionRunnable instead.
 */
package com.miui.personalassistant.homepage.cell.drag

import android.util.Log
import app.track2.ScenarioRecognitionHelper
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.miui.launcher.overlay.server.pane.PaneActionRunnable
import com.miui.personalassistant.core.view.BaseWidgetCardView
import com.miui.personalassistant.service.express.adapter.ExpressItemViewHolder
import com.miui.personalassistant.service.express.bean.ExpressEntry
import kotlin.jvm.internal.Ref

class DragCallbackRunnable(val kind: Int, val target: Any?, val payload: Any?) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val wc = target as DragController
                val args = payload as DragObject?
                Log.i(TAG, "endDragInternal dragObject: $args")
                // Read before clearDragState is called and stored later as args.finished.
                val isPickup = !wc.dragToHomeStarted
                wc.clearDragState()
                val overlay = wc.overlayWindow
                val dragLayer = wc.dragLayer
                // A null drag object skips every drag callback: only the flag reset, overlay touch
                // and layer release happen.
                if (args == null) {
                    Log.i(TAG, "endDragInternal dragObject null set Overlay touchable")
                    wc.wasDraggingBeforeClose = false
                    overlay.setTouchable(true)
                    dragLayer.release()
                    return
                }
                if (args.source.isSourceWidgetPicker() && args.target.isAssistantTarget()) {
                    Log.i(TAG, "endDragInternal set Overlay touchable")
                    overlay.setTouchable(true)
                }
                args.finished = isPickup
                args.source.onDragEnd(args)
                wc.dragReturnTarget?.onDragEnd(args)
                Log.i(TAG, "endDrag ${args.target.javaClass.canonicalName}")
                // The target gets onDragBegin immediately followed by onDragCancel, after both
                // source and return target have seen onDragEnd.
                args.target.onDragBegin(args)
                args.target.onDragCancel(args)
                val v = args.view
                if (v is BaseWidgetCardView) {
                    v.setDragging(false)
                    val helper = wc.hyperWidgetMenuHelper
                    // True when a menu helper exists and its menu is visible or still dismissing.
                    val flag = helper != null && helper.menuView.run { isMenuVisible() || isDismissing }
                    if (!wc.wasDraggingBeforeClose && flag &&
                        helper!!.menuView.isDismissing && helper.isMenuFromTouch
                    ) {
                        helper.isMenuHideRequested = true
                    }
                    // Focus is restored only when no menu is showing and the view is attached and
                    // shown in a resumed overlay.
                    if (!wc.wasDraggingBeforeClose && !flag && overlay.resumed &&
                        v.isAttachedToWindow && v.isShown
                    ) {
                        v.reFocusAccessibility()
                    }
                }
                wc.wasDraggingBeforeClose = false
                if (args.source?.isSourceInvalid() == true) {
                    // Closes the scenario that DragStartRunnable2 opens with the same id when the
                    // source is invalid.
                    ScenarioRecognitionHelper.endScenario(1369L)
                }
                wc.isDragging = false
                // A locked drag whose layer is still attached posts a runnable instead of
                // releasing the layer here.
                if (args.locked && dragLayer.isAttachedToWindow) {
                    dragLayer.post(PaneActionRunnable(wc, 1))
                } else {
                    dragLayer.release()
                }
            }
            1 -> {
                val vh = target as ExpressItemViewHolder
                val entry = payload as ExpressEntry
                ExpressItemViewHolder.runDeleteEntry(vh, entry)
            }
            else -> {
                val ref1 = target as Ref.ObjectRef<*>
                (ref1.element as BitmapPool?)?.clearMemory()
                val ref2 = payload as Ref.ObjectRef<*>
                (ref2.element as ArrayPool?)?.clearMemory()
            }
        }
    }

    private companion object {
        const val TAG = "DragController"
    }
}
