/*
 * Defines the per-topic strategy that SmallMiteTroWidgetProvider hands its work to. Each subclass
 * builds the remote view, loads stored card data, reacts to clicks, binds click targets on update
 * and builds fresh data when an intention arrives. The provider picks a subclass by topic name
 * through MiteTroWidgetProxyManager. It calls refreshWidgetData when new intention data arrives,
 * and loadWidgetData followed by onUpdateRemoteView on updates. The shared helpers here query
 * calendar events from a content provider and log reminder events, and both tag their logs with
 * topicName.
 */
package com.miui.personalassistant.service.zalneza.park_asst.widget

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.annotation.WorkerThread

import com.google.gson.reflect.TypeToken
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.service.zalneza.common.entity.intention.IntentionData
import com.miui.personalassistant.service.zalneza.common.ui.BaseRemoteView
import com.miui.personalassistant.service.zalneza.common.util.JsonUtils
import com.miui.personalassistant.service.zalneza.park_asst.entity.BaseMiteTroWidgetData
import com.miui.personalassistant.service.zalneza.park_asst.entity.MiteTroReminderWidgetData
import com.miui.personalassistant.service.zalneza.schedule.entity.ScheduleReminderEvent
import com.miui.personalassistant.utils.AppLog
import report.ClickReport

/**
 * S is the type loadWidgetData returns and may be nullable; the other callbacks take the wider
 * BaseMiteTroWidgetData.
 */
abstract class BaseMiteTroWidgetProviderProxy<S : BaseMiteTroWidgetData?> {

    abstract fun createRemoteView(context: Context, widgetName: String): BaseRemoteView

    abstract fun onRemoteViewClick(
        context: Context,
        intent: Intent,
        data: BaseMiteTroWidgetData?,
        widgetProvider: SmallMiteTroWidgetProvider,
        report: ClickReport
    )

    abstract fun onUpdateRemoteView(appWidgetId: Int, remoteView: BaseRemoteView?, data: BaseMiteTroWidgetData?)

    abstract fun loadWidgetData(): S?

    /**
     * Gives [data] the done status stored for the same card, so a refresh of card [cardId] keeps
     * what the user ticked. Another card starts from its own status.
     */
    protected fun keepStoredDoneStatus(data: MiteTroReminderWidgetData, cardId: String) {
        // The safe cast gives null when the stored data is of another data class, so nothing is
        // copied and data keeps its own doneStatus.
        val storedWidgetData = loadWidgetData() as? MiteTroReminderWidgetData
        if (storedWidgetData != null && storedWidgetData.cardId == cardId) {
            data.doneStatus = storedWidgetData.doneStatus
        }
    }

    /**
     * Used here only in log lines; subclasses also write it into the data they build so the
     * persisted JSON records its topic.
     */
    abstract val topicName: String

    abstract fun refreshWidgetData(
        widgetProvider: SmallMiteTroWidgetProvider,
        widgetId: IntArray,
        intentData: IntentionData
    ): BaseMiteTroWidgetData

    @WorkerThread
    fun getScheduleEvents(): List<ScheduleReminderEvent> {
        // The calendar query uses 0 for both start and end day and turns off the extended and
        // reminder fields.
        Bundle().apply {
            this.putInt("key_param_calendar_start_day", 0)
            this.putInt("key_param_calendar_end_day", 0)
            this.putBoolean("key_param_calendar_need_extended", false)
            this.putBoolean("key_param_calendar_need_reminder", false)
        }.let {
            val authority = "com.xiaomi.zalneza.intention.AssistantContentProvider"
            // Any exception from the provider call is logged and turned into an empty list, so
            // callers never see the failure.
            val response: Bundle? = try {
                PAApplication.instance.contentResolver.call(
                    authority,
                    "getCalendarEvent",
                    null,
                    it
                )
            } catch (exception: Exception) {
                AppLog.errorWithException(
                    TAG,
                    "getReminderEventData failed, authority=$authority",
                    exception
                )
                return emptyList()
            }
            // When the response is null, code falls back to 0 and message to an empty string; both
            // are only logged, and parsing goes ahead whatever their values.
            val code = response?.getInt("code") ?: 0
            val message = response?.getString("message") ?: ""
            AppLog.info(
                TAG,
                "getScheduleData $topicName, code=$code, message=$message"
            )
            // A null response or a missing data entry hands an empty string to
            // JsonUtils.parseList.
            val str = response?.getString("data") ?: ""
            return JsonUtils.parseList(str, object : TypeToken<List<ScheduleReminderEvent>>() {})
                .also {
                    AppLog.info(
                        TAG,
                        "getScheduleData scheduleEvents size:${it.size}"
                    )
                }
        }
    }

    /**
     * Logs the list size, then one line per event with its index and eventID, in list order.
     */
    fun logReminderEvents(eventList: MutableList<ScheduleReminderEvent>): Unit {
        AppLog.info(TAG, "refreshWidgetData topic=$topicName eventList size=${eventList.size}")
        eventList.indices.forEach { index ->
            AppLog.info(
                TAG,
                "refreshWidgetData topic=$topicName getOffReminderEvent$index" +
                    ":eventID=${eventList[index].eventID}"
            )
        }
    }

    companion object {
        private const val TAG = "BaseMiteTroWidgetProviderProxy"
    }
}
