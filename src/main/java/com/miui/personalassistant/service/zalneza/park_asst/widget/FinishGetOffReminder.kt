/*
 * Finishes a get-off reminder by reading the schedule events stored as JSON in sourceData and
 * marking each one checked through ScheduleReminderHelper. After a short pause it sets doneStatus
 * to 2 on widgetData, saves widgetData under park_asst_info and redraws the single widget.
 * sourceData and widgetData may be different objects, and only widgetData is saved.
 */
package com.miui.personalassistant.service.zalneza.park_asst.widget

import android.appwidget.AppWidgetManager
import android.content.Context

import com.google.gson.Gson
import com.miui.personalassistant.service.zalneza.common.ui.BaseWidgetProvider
import com.miui.personalassistant.service.zalneza.common.util.JsonHelper
import com.miui.personalassistant.service.zalneza.park_asst.entity.BaseMiteTroWidgetData
import com.miui.personalassistant.service.zalneza.park_asst.entity.MiteTroGetOffWidgetData
import com.miui.personalassistant.service.zalneza.schedule.entity.ScheduleReminderEvent
import app.zalneza.schedule.ScheduleReminderHelper
import torrolix.DataStoreWriter

import kotlinx.coroutines.delay

internal suspend fun finishGetOffReminder(
    sourceData: MiteTroGetOffWidgetData, widgetData: MiteTroGetOffWidgetData,
    miteTroWidgetProvider: BaseWidgetProvider<BaseMiteTroWidgetData>,
    context: Context, widgetId: Int
) {
    val scheduleContentJson = sourceData.scheduleContent
    // The TypeToken subclass keeps the element type at runtime, so Gson builds
    // ScheduleReminderEvent objects rather than generic maps.
    val scheduleList = Gson().fromJson<List<ScheduleReminderEvent>>(
        scheduleContentJson, ScheduleReminderEventListType().type
    )
    for (scheduleItem in scheduleList) {
        scheduleItem.isChecked = true
        ScheduleReminderHelper.setEventChecked(
            scheduleItem.eventID.toString(),
            scheduleItem.calID.toString(), scheduleItem.startTime.toString()
        )
    }
    delay(300)
    widgetData.doneStatus = 2
    DataStoreWriter.putString("park_asst_info", JsonHelper.GSON.toJson(widgetData))
    // Only widgetId is redrawn, even if the provider has other instances.
    miteTroWidgetProvider.updateRemoteViews(
        context, AppWidgetManager.getInstance(context),
        intArrayOf(widgetId)
    )
}
