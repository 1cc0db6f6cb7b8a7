/*
 * Reads the success value as a numeric widget id, logs it under the provider's tag and asks the
 * provider to redraw only that widget; failures are ignored.
 */
package com.miui.personalassistant.service.zalneza.park_asst.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import com.miui.launcher.overlay.server.pane.OverlayPaneLogger
import mitetro.helper.ResultCallback

class MiteTroInitCallback(
    val provider: SmallMiteTroWidgetProvider, val context: Context
) : ResultCallback<Any?> {
    override fun onSuccess(result: Any?) {
        val widgetId = intArrayOf((result as Number).toInt())
        OverlayPaneLogger.logWidgetId(widgetId[0], "triggerTopAbility init onSuccess widgetId=", provider.tag)
        provider.updateRemoteViews(
            context, AppWidgetManager.getInstance(context), widgetId
        )
    }

    override fun onFailure() {
    }
}
