/*
 * Runs one deferred action picked by taskType, with its inputs passed as untyped constructor
 * arguments that are cast when run() executes, so a wrong argument type for the chosen taskType
 * throws ClassCastException at that point. Type 0 records a denied setting-dialog click, using
 * firstArg and secondArg as strings. Any other type reads widget ids from target as an Intent and
 * re-lays out each id through firstArg as a StockWidgetProvider, using secondArg as the Context.
 */
package com.miui.personalassistant.service.servicedelivery

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import com.miui.personalassistant.service.zalneza.onetrack.common.OneTrackDialogClickType
import com.miui.personalassistant.service.stock.widget.StockWidgetProvider

class DeliveryTaskRunnable(
    private val target: Any,
    private val taskType: Int,
    private val firstArg: Any,
    private val secondArg: Any,
) : Runnable {
    override fun run() {
        when (taskType) {
            0 -> ServiceDeliverSystemProvider.trackSettingDialogClick(
                    OneTrackDialogClickType.DENIED.clickType,
                    firstArg as String,
                    secondArg as String
                )

            else -> {
                // A missing "appWidgetIds" extra ends the run without updating anything.
                val appWidgetIds = (target as Intent).getIntArrayExtra(
                    "appWidgetIds"
                ) ?: return
                if (appWidgetIds.isNotEmpty()) {
                    for (appWidgetId in appWidgetIds) {
                        val context = secondArg as Context
                        val appWidgetManager = AppWidgetManager.getInstance(context)
                        (firstArg as StockWidgetProvider).updateWidgetLayout(context, appWidgetManager, appWidgetId)
                    }
                }
            }
        }
    }

}
