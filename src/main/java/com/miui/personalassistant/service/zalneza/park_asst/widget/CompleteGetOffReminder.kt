/*
 * Marks every schedule event in the reminder's stored JSON as checked, then after a short pause
 * saves the widget data with done status 2 and redraws the single widget given by its id.
 */
package com.miui.personalassistant.service.zalneza.park_asst.widget

import android.appwidget.AppWidgetManager
import android.content.Context

import com.google.gson.Gson
import com.miui.personalassistant.service.zalneza.common.ui.BaseWidgetProvider
import com.miui.personalassistant.service.zalneza.common.util.JsonHelper
import com.miui.personalassistant.service.zalneza.park_asst.entity.BaseMiteTroWidgetData
import com.miui.personalassistant.service.zalneza.park_asst.entity.MiteTroReminderWidgetData
import com.miui.personalassistant.service.zalneza.schedule.entity.ScheduleReminderEvent
import app.zalneza.schedule.ScheduleReminderHelper
import torrolix.DataStoreWriter

import kotlinx.coroutines.delay

suspend fun completeGetOffReminder(
    data: MiteTroReminderWidgetData,
    widgetData: MiteTroReminderWidgetData,
    provider: BaseWidgetProvider<BaseMiteTroWidgetData>,
    context: Context,
    appWidgetId: Int
) {
    // 1. 更新（消除）日程
    val content = data.scheduleContent
    val type = ScheduleReminderEventListToken()
    // The token keeps the generic element type, so Gson builds ScheduleReminderEvent objects
    // rather than plain maps.
    val list = Gson().fromJson<List<ScheduleReminderEvent>>(content, type.type)
    for (event in list) {
        event.checked = true
        // Each event needs its own call, keyed by event id, calendar id and start time as strings;
        // an empty list makes none.
        ScheduleReminderHelper.setEventChecked(
            event.eventID.toString(),
            event.calID.toString(),
            event.startTime.toString()
        )
    }

    // 2. 更新状态
    delay(300)
    // Only widgetData is changed and saved; data is read just for its schedule content.
    widgetData.doneStatus = 2
    // The whole widgetData object replaces whatever JSON is stored under this key.
    DataStoreWriter.putString(
        "park_asst_info",
        JsonHelper.GSON.toJson(widgetData)
    )
    val appWidgetManager = AppWidgetManager.getInstance(context)
    // Only this appWidgetId is redrawn, not every instance of the provider.
    provider.updateRemoteViews(context, appWidgetManager, intArrayOf(appWidgetId))
}
