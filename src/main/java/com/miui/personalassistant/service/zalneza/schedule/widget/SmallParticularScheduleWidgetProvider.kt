/*
 * Drives a small home-screen widget that shows the schedule reminder events of one widget instance
 * and lets the user open the calendar or mark all shown events done. handleIntentData builds
 * ParticularScheduleData from intention slots, saves it in AppDatabase and puts it in the
 * inherited widgetData. onWidgetUpdated renders widgetData into the remote view and attaches click
 * intents that carry request codes. loadCardData receives those codes back: 2000 opens the
 * calendar or an install prompt, while 4102..4151 mark events checked, redraw, empty the stored
 * list, reload and redraw again. widgetData is the state these three share, and the check flow
 * reloads it from the database when it is empty.
 */
package com.miui.personalassistant.service.zalneza.schedule.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View

import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.service.zalneza.common.db.AppDatabase
import com.miui.personalassistant.service.zalneza.common.entity.intention.IntentionData
import com.miui.personalassistant.service.zalneza.common.ui.BaseRemoteView
import com.miui.personalassistant.service.zalneza.common.ui.BaseWidgetProvider
import com.miui.personalassistant.service.zalneza.common.util.AppCoroutineScopes
import com.miui.personalassistant.service.zalneza.common.util.LaunchUtils
import com.miui.personalassistant.service.zalneza.schedule.entity.ParticularScheduleData
import com.miui.personalassistant.service.zalneza.schedule.entity.ScheduleReminderEvent
import com.miui.personalassistant.utils.AppLog
import com.miui.personalassistant.utils.IntentUtils2
import com.miui.personalassistant.utils.PreferenceUtils
import prefs.DataStoreWriter
import app.zalneza.util.ScheduleRemindHelper
import report.ClickReport

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SmallParticularScheduleWidgetProvider : BaseWidgetProvider<ParticularScheduleData>() {

    private val logTag = "ZalneZa_SmallParticularScheduleWidgetProvider"

    override fun getWidgetName(): String {
        return SmallParticularScheduleWidgetProvider::class.java.simpleName
    }

    override fun createRemoteView(context: Context): BaseRemoteView {
        return ParticularScheduleRemoteView(context, SmallParticularScheduleWidgetProvider::class.java.name)
    }

    override fun loadCardData(context: Context, intent: Intent, clickReport: ClickReport) {
        // A missing request_code defaults to 0, which matches neither branch of the when below, so
        // such a click does nothing.
        val action = intent.getIntExtra("request_code",0)
        val widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,0)
        // instance_id may be absent: the install path substitutes an empty string, while the check
        // path below needs it when it must reload data.
        val instanceId = intent.getStringExtra("instance_id")
        Log.i(logTag,"onRemoteViewClick requestCode = $action")

        when(action) {
            // 2000 is the request code that onWidgetUpdated attaches to container_ll on every
            // render that has data.
            2000 -> {
                val schemaCalendar =
                    Intent.parseUri("intent:#Intent;action=android.intent.action.SEARCH;launchFlags=0x10000000;package=com.android.calendar;end",
                        Intent.URI_INTENT_SCHEME)

                if (IntentUtils2.canIntentBeResolved(context, schemaCalendar)) {
                    // The assignment replaces any flags parsed from the URI with NEW_TASK, which
                    // is required when starting an activity from a non-activity context such as
                    // this provider.
                    schemaCalendar.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    context.startActivity(schemaCalendar)
                    clickReport.clickContent = "跳转日历APP"
                    clickReport.report()

                } else {
                    Log.i(logTag, "onRemoteViewClick canIntentBeResolved == false")
                    val extraData = PAApplication.instance.getString(R.string.pa_feature_recomm_schedule_page_title)
                    LaunchUtils.startJumpInstallActivity(
                        context,
                        "com.android.calendar",
                        extraData,
                        "widget",
                        instanceId ?: ""
                    )
                    clickReport.clickContent = "安装APP弹窗"
                    clickReport.report()
                }

            }

            in 4102 until 4152 -> {
                // 4102 until 4152 covers 4102..4151, the same window onWidgetUpdated rotates
                // through. The work runs on ioScope because it reads and writes the database.
                AppCoroutineScopes.ioScope.launch {
                    //先刷新一次最新的数据
                    if (widgetData.data == null) {
                        widgetData.instanceId = instanceId
                        // This reload happens only when widgetData is empty. It throws inside the
                        // coroutine if instance_id was missing or the database has no row for it.
                        widgetData.data = queryParticularScheduleData(instanceId!!)
                    }
                    // If there is still no data, the coroutine ends without a report.
                    val particularScheduleData = widgetData.data ?: return@launch
                    Log.i(logTag, "handleAllEventItemChecked")
                    val widgetManager = AppWidgetManager.getInstance(context)

                    particularScheduleData.scheduleReminderEvent =
                        ScheduleRemindHelper.filterValidEvents(particularScheduleData.scheduleReminderEvent as MutableList<ScheduleReminderEvent>?)
                    val scheduleReminderEvent = particularScheduleData.scheduleReminderEvent as MutableList<ScheduleReminderEvent>?
                    if (scheduleReminderEvent.isNullOrEmpty()) {
                        // Nothing is left to check, so only an error report is sent.
                        Log.i(logTag, "handleAllEventItemChecked scheduleReminderEvent is empty")

                        clickReport.clickType = "button"
                        clickReport.clickContent = "勾选日程"
                        clickReport.status = "error"
                        clickReport.errorMessage = "handleAllEventItemChecked scheduleReminderEvent is empty"
                        clickReport.report()

                    } else {
                        //1.先更新所有的item为勾选
                        for (event in scheduleReminderEvent) {
                            // Each event is marked checked in memory and also recorded through the
                            // helper, keyed by event id, calendar id and start time as strings.
                            event.checked = true
                            ScheduleRemindHelper.setCalendarEventChecked(
                                event.eventID.toString(),
                                event.calID.toString(),
                                event.startTime.toString()
                            )
                        }

                        // The first redraw shows the checked state: the first event is now
                        // checked, so onWidgetUpdated shows reminder_done_pb. The 300 ms delay
                        // keeps that state visible before the list is cleared.
                        AppCoroutineScopes.ioScope.launch {
                            //2.更新widget卡片
                            updateRemoteViews(context, widgetManager, intArrayOf(widgetId))
                            delay(300)

                            //3.db内数据清除
                            scheduleReminderEvent?.clear()
                            // Saving the emptied list overwrites the stored row, so the reload
                            // below yields no events.
                            particularScheduleData.scheduleReminderEvent = scheduleReminderEvent
                            AppDatabase.getInstance().particularScheduleDao().insert(particularScheduleData)
                            //4.刷新卡片数据到最新
                            widgetData.data = queryParticularScheduleData(instanceId ?: "")
                            // With the reloaded row empty, onWidgetUpdated takes the finish
                            // branch: task_finish is shown and the finish text replaces the title.
                            updateRemoteViews(context, widgetManager, intArrayOf(widgetId))
                            clickReport.clickType = "button"
                            clickReport.clickContent = "勾选日程"
                            clickReport.report()
                        }
                    }
                }
            }
        }
    }

    override fun onWidgetUpdated(widgetId: Int) {
        AppLog.info(logTag,"onUpdateRemoteView widgetData = $widgetData")

        val particularScheduleRemoteView = remoteView as ParticularScheduleRemoteView
        // Without data the method returns before any click intent is set, so the widget stays
        // unclickable.
        val scheduleData = widgetData.data ?: return
        Log.i(logTag,"onUpdateRemoteView remoteView")

        particularScheduleRemoteView.setTextViewText(R.id.title, scheduleData.title)
        val scheduleReminderEvent = scheduleData.scheduleReminderEvent
        if (scheduleReminderEvent.isNullOrEmpty()) {
            particularScheduleRemoteView.setViewVisibility(R.id.task_content, View.GONE)
            particularScheduleRemoteView.setViewVisibility(R.id.task_finish, View.VISIBLE)
            val doneContent = PAApplication.instance.getString(R.string.pa_widget_schedule_remind_item_finish)
            // This overwrites the title set a few lines above, so the finish text takes its place.
            particularScheduleRemoteView.setTextViewText(R.id.title, doneContent)
            particularScheduleRemoteView.setDataContent(scheduleData)


        } else {
            particularScheduleRemoteView.setViewVisibility(R.id.task_content, View.VISIBLE)
            particularScheduleRemoteView.setViewVisibility(R.id.task_finish, View.GONE)

            // Titles are joined with "、" only between items, so titles A and B give the remember
            // prefix followed by "A、B".
            val eventTips = StringBuilder()
            eventTips.append(PAApplication.instance.getString(R.string.pa_widget_schedule_remember))
            for ((index, item) in scheduleReminderEvent.withIndex()) {
                if (index == scheduleReminderEvent.size - 1) {
                    eventTips.append(item.title)
                } else {
                    eventTips.append(item.title + "、")
                }
            }
            particularScheduleRemoteView.setTextViewText(R.id.event, eventTips.toString())

            // Rotate the stored request code within 4102..4151
            var checkRequestCode = 4102
            // Each render moves the code one step. If the stored value is 4102, this render uses
            // 4103 and stores 4103. If the stored value is 4151, the stored value resets to 4102
            // and this render uses 4102. The codes therefore cycle 4103..4151 and then 4102,
            // always inside the range loadCardData accepts.
            val storedRequestCode =
                PreferenceUtils.preferences.getInt("key_particular_schedule_event_request_code", 4102)
            if (storedRequestCode >= 4151) {
                DataStoreWriter.putInt("key_particular_schedule_event_request_code", 4102)
            } else {
                checkRequestCode = storedRequestCode + 1
                DataStoreWriter.putInt("key_particular_schedule_event_request_code", checkRequestCode)
                AppLog.info(
                    "ZalneZa_ScheduleRemindHelper",
                    "getParticularScheduleRequestCode finalRequestCode = $checkRequestCode"
                )
            }

            particularScheduleRemoteView.setClickPendingIntent(
                widgetId,
                R.id.reminder_done,
                checkRequestCode,
                particularScheduleRemoteView.isParticular,
                scheduleData.instanceId
            )

            // Only the first event's checked flag decides whether the done icon or the progress
            // bar is shown.
            if (scheduleReminderEvent[0].checked) {
                particularScheduleRemoteView.setViewVisibility(R.id.reminder_done_iv, View.GONE)
                particularScheduleRemoteView.setViewVisibility(R.id.reminder_done_pb, View.VISIBLE)
            } else {
                particularScheduleRemoteView.setViewVisibility(R.id.reminder_done_iv, View.VISIBLE)
                particularScheduleRemoteView.setViewVisibility(R.id.reminder_done_pb, View.GONE)
            }

        }

        // The container click is attached on both branches, always with code 2000 and true rather
        // than isParticular.
        particularScheduleRemoteView.setClickPendingIntent(
            widgetId,
            R.id.container_ll,
            2000,
            true,
            scheduleData.instanceId
        )
    }

    override fun handleIntentData(appWidgetIds: IntArray, rawData: String, intentionData: IntentionData) {
        try {
            AppLog.info(logTag,"refreshWidgetData intentDataStr:$rawData")
            // Only the exact string "true" counts as work. A missing slot or any other value gives
            // false.
            val isWorkTaskSlot = intentionData.slots["isWork"]
            val isWorkBoolean = isWorkTaskSlot == "true"
            // A missing startTitle slot is passed to the helper as an empty string.
            val startTimeSlot = intentionData.slots["startTitle"] as String?
            val particularScheduleEvent =
                ScheduleRemindHelper.refreshParticularScheduleData(startTimeSlot ?: "", isWorkBoolean)
            val particularScheduleData = ParticularScheduleData(
                intentionData.instanceId,
                intentionData.slots["title"] as String? ?: "",
                particularScheduleEvent.filterNotNull()
            )
            // The row is saved before widgetData is set, so a later reload in loadCardData finds
            // the same data.
            AppDatabase.getInstance().particularScheduleDao().insert(particularScheduleData)
            widgetData.data = particularScheduleData
        } catch (e: Exception) {
            // On failure only status and errorContent are set, so widgetData.data keeps whatever
            // it held before.
            Log.e(logTag, "refreshWidgetData error ", e)
            widgetData.status = "error"
            widgetData.errorContent = e.stackTraceToString()
        }
    }

    companion object {
        @JvmField
        val defaultInt: Int = 0

        private fun queryParticularScheduleData(instanceId: String): ParticularScheduleData {
            val query = AppDatabase.getInstance().particularScheduleDao().query(instanceId)
            Log.i("ZalneZa_SmallParticularScheduleWidgetProvider","refreshWidgetData instanceId = $instanceId ,query.size = ${query.size}")
            // This throws if the query returns no rows or a null first element. Its only callers
            // run inside loadCardData's coroutine.
            return query[0]!!
        }
    }
}
