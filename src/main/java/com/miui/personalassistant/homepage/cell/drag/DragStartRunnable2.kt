/*
 * Runs one of two deferred actions by kind: starting a drag session on a DragController, or saving
 * a string under the shortcut/config key of TextDataRepository. Drag start numbers the session,
 * schedules a preview frame callback, announces the drag for accessibility, and builds a preview
 * bitmap from the dragged view. It then positions the shadow and tells the source, drop source and
 * target that dragging started.
 */
package com.miui.personalassistant.homepage.cell.drag

import android.content.Context
import android.os.Trace
import android.view.Choreographer
import com.miui.miuiwidget.servicedelivery.view.DeliveryTaskRunnable
import com.miui.personalassistant.R
import com.miui.personalassistant.database.repository.TextDataRepository
import com.miui.personalassistant.utils.AccessibilityUtils
import com.miui.personalassistant.utils.DebugLog
import app.track2.ScenarioRecognitionHelper
import app.widget.HomeWidget

class DragStartRunnable2(val kind: Int, val target: Any?, val payload: Any?) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val wc = target as DragController
                wc.wasDraggingBeforeClose = false
                val dragLayer = wc.widgetContainer
                val dragObject = payload as DragSession
                dragObject.container = dragLayer
                val choreographer = Choreographer.getInstance()
                // The counter is incremented before the frame callback is built, so the callback
                // carries this session's number.
                val version = ++wc.dragSessionCount
                choreographer.postFrameCallback(
                    DragPreviewFrameCallback(wc, choreographer, dragObject, version)
                )
                DragController.runTraced(
                    "PA#Drag#startDragInternal",
                    DeliveryTaskRunnable(1, wc, dragObject)
                )
                // Opens the scenario that DragCallbackRunnable ends when the drag finishes.
                if (dragObject.source?.isSourceInvalid() == true) {
                    ScenarioRecognitionHelper.startScenario(1369L)
                    wc.isFirstMove = true
                }
                val dragView = dragObject.view
                AccessibilityUtils.announce(
                    wc.context,
                    dragView,
                    R.string.pa_accessibility_home_widget_drag,
                    null
                )
                val dragSourceLocation = IntArray(2).also(dragView::getLocationInWindow)
                DebugLog.debugLog("DragController", "DragView.location = ${dragSourceLocation.contentToString()}")
                // Shift the location by half the size change caused by the view's scale
                dragSourceLocation[0] = ((dragView.scaleX - 1) * dragView.width / 2 + dragSourceLocation[0]).toInt()
                dragSourceLocation[1] = ((dragView.scaleY - 1) * dragView.height / 2 + dragSourceLocation[1]).toInt()
                val previewProvider = DragPreviewProvider(wc, dragView)
                Trace.beginSection("PA#Drag#createDragPreview")
                val preview: DragController.BitmapWrapper = try {
                    previewProvider.createDragPreview()
                } finally {
                    Trace.endSection()
                }
                if (dragView is HomeWidget) {
                    preview.cornerRadius = dragView.clipRoundCornerRadius
                    preview.visible = dragView.clipRoundCorner()
                }
                DragController.runTraced(
                    "PA#Drag#createDragShadow",
                    DragLayerPositionTask(wc, preview, dragSourceLocation, dragObject, dragView)
                )
                dragObject.dragOffset = wc.dragLayer.shadowLocation
                dragObject.source.onDragStart(dragObject)
                wc.dropSource?.onDragStart(dragObject)
                // The preview bitmap is assigned after source and drop source get onDragStart but
                // before the target does.
                dragObject.preview = preview.bitmap
                dragObject.target.onDragStart(dragObject)
            }
            else -> {
                // For any kind other than 0, target must be a Context and payload a String.
                val (context, preference) = target as Context to (payload as String)
                TextDataRepository.getInstance(context).save("shortcut/config", preference)
            }
        }
    }
}
