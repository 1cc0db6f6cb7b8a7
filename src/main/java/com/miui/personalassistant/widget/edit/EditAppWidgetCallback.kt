/*
 * Receives edit changes from the widget edit UI and pushes them to the live widget. Non-empty
 * options are merged into the fragment's editOptions. Then, if the controller holds a real
 * appWidgetId, a copy of the options is nested under "widgetExtraData", applied with
 * AppWidgetManager.updateAppWidgetOptions, and followed by a MiuiWidgetUtils update for the same
 * widget.
 */
package com.miui.personalassistant.widget.edit

import android.appwidget.AppWidgetManager
import android.os.Bundle
import android.util.Log
import com.miui.personalassistant.picker.business.detail.widget.AppWidgetEditCallback
import com.miui.personalassistant.utils.MiuiWidgetUtils

class EditAppWidgetCallback(private val fragment: EditAppWidgetFragment) : AppWidgetEditCallback {
    override fun onAppWidgetEditChanged(options: Bundle) {
        Log.i("EditAppWidgetFragment", "onAppWidgetEditChanged $options")
        // An empty bundle changes nothing, so it is dropped before the fragment is touched.
        if (options.isEmpty) {
            Log.i("EditAppWidgetFragment", "onAppWidgetEditChanged ignored: options is empty.")
            return
        }

        fragment.apply {
            if (!options.isEmpty) {
                editOptions.putAll(options)
            }

            val controller = editController.value
            val context = requireContext()
            val widgetId = miuiWidgetId
            // -1 means no widget is bound. editOptions has already been merged above, so the edit
            // state still records the change even though nothing is pushed.
            if (controller.appWidgetId == -1) {
                Log.i("EditAppWidgetController", "updateAppWidgetOptions: mAppWidgetId = -1")
                return
            }
            try {
                // The edited options reach the widget nested under "widgetExtraData"
                val extraData = Bundle()
                extraData.putAll(options)
                val widgetOptions = Bundle()
                widgetOptions.putBundle("widgetExtraData", extraData)
                // The manager is fetched once from the application context and cached on the
                // controller for later calls.
                if (controller.appWidgetManager == null) {
                    controller.appWidgetManager = AppWidgetManager.getInstance(context.applicationContext)
                }
                controller.appWidgetManager!!.updateAppWidgetOptions(controller.appWidgetId, widgetOptions)
                // The success line is logged only when the helper reports that the update was
                // sent. Any exception in this block is logged rather than rethrown.
                if (MiuiWidgetUtils.sendMiuiWidgetUpdate(context, controller.appWidgetId, controller.componentName, widgetId)) {
                    Log.i(
                        "EditAppWidgetController",
                        "updateAppWidget sent: appWidgetId = ${controller.appWidgetId}, options = $widgetOptions"
                    )
                }
            } catch (e: Exception) {
                Log.e("EditAppWidgetController", "updateAppWidgetOptions err", e)
            }
        }
    }
}
