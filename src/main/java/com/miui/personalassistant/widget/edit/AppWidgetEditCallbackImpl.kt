/*
 * Passes widget edit changes to the fragment and then to the placed widget. Each non-empty bundle
 * is first merged into the fragment's editOptions. A copy is then nested under "widgetExtraData",
 * written as the widget's AppWidgetManager options and followed by a MIUI widget update broadcast.
 * The controller's AppWidgetManager is created lazily and cached on the controller, so later calls
 * reuse it.
 */
package com.miui.personalassistant.widget.edit

import android.appwidget.AppWidgetManager
import android.os.Bundle
import android.util.Log
import com.miui.personalassistant.picker.business.detail.widget.AppWidgetEditCallback
import com.miui.personalassistant.utils.MiuiWidgetUtils

private const val TAG = "EditAppWidgetFragment"
private const val CONTROLLER_TAG = "EditAppWidgetController"

class AppWidgetEditCallbackImpl(val fragment: EditAppWidgetFragment): AppWidgetEditCallback {

    override fun onAppWidgetEditChanged(option: Bundle) {
        Log.i(TAG, "onAppWidgetEditChanged $option")
        if (option.isEmpty) {
            Log.i(TAG, "onAppWidgetEditChanged ignored: options is empty.")
        } else {
            if (!option.isEmpty) {
                fragment.editOptions.putAll(option)
            }
            val controller = fragment.editController.value
            val context = fragment.requireContext()
            val miuiWidgetId = fragment.miuiWidgetId
            // -1 means no widget id is bound; the options are already merged into editOptions at
            // this point, so they stay kept even though no update goes out.
            if (controller.appWidgetId == -1) {
                Log.i(CONTROLLER_TAG, "updateAppWidgetOptions: mAppWidgetId = -1")
                return
            }
            try {
                val widgetExtraData = Bundle()
                // Only the keys from this call are sent, not the accumulated editOptions.
                widgetExtraData.putAll(option)
                val newOptions = Bundle()
                newOptions.putBundle("widgetExtraData", widgetExtraData)
                // Built from the application context on first use and stored on the controller for
                // later calls.
                if (controller.appWidgetManager == null) {
                    controller.appWidgetManager = AppWidgetManager.getInstance(context.applicationContext)
                }
                controller.appWidgetManager!!.updateAppWidgetOptions(controller.appWidgetId, newOptions)
                // The success line is logged only when sendMiuiWidgetUpdate returns true.
                if (MiuiWidgetUtils.sendMiuiWidgetUpdate(
                        context,
                        controller.appWidgetId,
                        controller.componentName,
                        miuiWidgetId
                    )
                ) {
                    Log.i(
                        CONTROLLER_TAG,
                        "updateAppWidget sent: appWidgetId = ${controller.appWidgetId}, options = $newOptions"
                    )
                }
            } catch (e: Exception) {
                // Any failure is logged and swallowed, so the fragment keeps the merged options
                // while the widget may not reflect them.
                Log.e(CONTROLLER_TAG, "updateAppWidgetOptions err", e)
            }
        }
    }
}
