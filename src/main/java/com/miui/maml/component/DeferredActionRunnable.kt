/*
 * Packs several unrelated deferred tasks into one Runnable type. caseIndex picks the task, and
 * payload is cast to the object that task needs, so a mismatched pair throws ClassCastException
 * when run. Cases 0 to 3 hand the payload to a static helper; any other index treats it as a
 * StackGridContainer and attempts a drag-out.
 */
package com.miui.maml.component

import android.util.Log
import com.miui.miuiwidget.servicedelivery.view.ServiceDeliveryLayout
import com.miui.miuiwidget.stack.utils.StackBlurColorUtil
import com.miui.personalassistant.homepage.stack.view.StackGridContainer
import com.miui.personalassistant.service.base.WidgetPreviewMVVMActivity
import com.xiaomi.cloudconfigsdk.CloudConfigManager
import com.xiaomi.cloudconfigsdk.model.ConfigTask

class DeferredActionRunnable(private val payload: Any?, private val caseIndex: Int) : Runnable {
    override fun run() {
        when(caseIndex) {
            0 -> MamlView.runPendingUpdate(payload as MamlView)
            1 -> ServiceDeliveryLayout.invokeInitLambda(payload as ServiceDeliveryLayout)
            2 -> WidgetPreviewMVVMActivity.refreshTargetRect(payload as WidgetPreviewMVVMActivity)
            3 -> CloudConfigManager.executeTask(payload as ConfigTask)
            else -> {
                Log.i("StackExpandDebug", "mDragOutRunnable: timer fired, attempting drag out")
                val stackGridContainer = payload as StackGridContainer
                val view = stackGridContainer.draggedView
                // Drag-out happens only if, when the timer fires, a view is still being dragged, a
                // last event exists, a listener is set and the pointer is still in the drag-out
                // zone; otherwise the runnable does nothing.
                if (view != null) {
                    val event = stackGridContainer.lastEvent
                    if (event != null) {
                        if (stackGridContainer.onDragOutListener != null && stackGridContainer.inDragOutZone) {
                            // The blur on the dragged view is cleared and skipNextRelease is
                            // raised before the listener is told, so both are already in place
                            // when onDragOut runs.
                            StackBlurColorUtil.BLUR_RADIUS.setValue(view, 0f)
                            stackGridContainer.skipNextRelease = true
                            stackGridContainer.mDragHelper.b()
                            val listener = stackGridContainer.onDragOutListener
                            if (listener != null) {
                                listener.onDragOut(view, event)
                            }
                        }
                    }
                }
            }
        }
    }
}
