/*
 * Refreshes sports widgets by queuing one asynchronous SportsWidgetUpdateTask per id in
 * appWidgetIds, each also given originWidgetId, the context, the manager and one shared
 * SportsCardTypeMap.
 */
package com.miui.personalassistant.service.sports.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.util.Log
import androidx.core.util.Consumer
import app.task2.TaskBase

class WidgetRefreshConsumer(val context: Context, val appWidgetIds: IntArray, val originWidgetId: Int, val appWidgetManager: AppWidgetManager) : Consumer<Unit> {
    override fun accept(user: Unit) {
        // One card map is shared by all widgets of this refresh
        val cardTypeMap = SportsCardTypeMap()
        // accept returns before any task finishes, and an empty id array queues nothing.
        appWidgetIds.forEach { id ->
            Log.i(SportsWidgetProvider.TAG, "update, appWidgetId: $id, originWidgetId: $originWidgetId")
            TaskBase.executeAsync(SportsWidgetUpdateTask(id, originWidgetId, context, cardTypeMap, appWidgetManager))
        }
    }
}
