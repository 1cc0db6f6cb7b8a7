/*
 * Drives a 2x2 widget card for schedule reminders. refreshWidgetData builds a
 * MiteTroGetOffWidgetData from an intention slot and from schedule events whose titles contain a
 * fixed keyword. onUpdateRemoteView turns that data's doneStatus into a title, a reminder line
 * (struck-through, plain or replaced by a finished view) and click intents, and onRemoteViewClick
 * dispatches those intents by request code. The entry stored under "park_asst_info" is shared
 * state: loadWidgetData reads it, and it is written when a refresh finds no events, when an
 * expired card is rendered and when a reminder is marked done.
 */
package com.miui.personalassistant.service.zalneza.park_asst.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.StrikethroughSpan
import android.util.Log
import android.view.View
import com.miui.launcher.overlay.server.pane.OverlayPaneLogger
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.service.zalneza.common.entity.intention.IntentionData
import com.miui.personalassistant.service.zalneza.common.ui.BaseRemoteView
import com.miui.personalassistant.service.zalneza.common.util.AppCoroutineScopes
import com.miui.personalassistant.service.zalneza.common.util.JsonUtils
import com.miui.personalassistant.service.zalneza.common.util.ListUtils
import com.miui.personalassistant.service.zalneza.common.util.Utils
import com.miui.personalassistant.service.zalneza.park_asst.entity.BaseMiteTroWidgetData
import com.miui.personalassistant.service.zalneza.park_asst.entity.MiteTroGetOffWidgetData
import com.miui.personalassistant.service.zalneza.schedule.entity.ScheduleReminderEvent
import com.miui.personalassistant.utils.AppLog
import com.miui.personalassistant.utils.IntentResolveUtils
import com.miui.personalassistant.utils.PreferenceUtils
import app.zalneza.util.ScheduleRemindHelper
import mitetro.helper.MiteTroReminderHelper
import prefs.DataStoreWriter
import report.ClickReport
import kotlinx.coroutines.launch

class MiteTroGetOffWidgetProviderProxy : BaseMiteTroWidgetProviderProxy<BaseMiteTroWidgetData?>() {
    override val topicName: String get() = "parking.off_car_reminder.off_car_schedule_reminder"

    /**
     * Reads the JSON last written under park_asst_info. A missing entry becomes an empty string,
     * which Gson turns into null rather than an exception, so callers may receive null here.
     */
    override fun loadWidgetData(): BaseMiteTroWidgetData? {
        val json = PreferenceUtils.store.getString("park_asst_info") ?: ""
        return JsonUtils.GSON.fromJson(json, MiteTroGetOffWidgetData::class.java)
    }

    /**
     * Every view for this provider inflates the same 2x2 get-off layout, whatever widgetName is.
     */
    override fun createRemoteView(context: Context, widgetName: String): BaseRemoteView {
        return MiteTroGetOffRemoteView(
            context,
            widgetName,
            R.layout.pa_widget_park_asst_get_off_2x2
        )
    }

    /**
     * Builds a new data object on each refresh instead of editing the stored one, so the result
     * always has status 0 or 2 and never carries an earlier done mark forward.
     */
    public override fun refreshWidgetData(
        invoker: SmallMiteTroWidgetProvider,
        widgetId: IntArray,
        intentData: IntentionData
    ): BaseMiteTroWidgetData {
        val getOffWidgetData = MiteTroGetOffWidgetData()
        // The slot value is cast to String, and a missing slot gives null, which becomes "0"
        // below; only an explicit "1" later selects the at-home title.
        val atHome = intentData.slots[SLOT_PARK_ASST_GET_OFF_AT_HOME] as String?

        getOffWidgetData.topicName = topicName
        getOffWidgetData.instanceId = intentData.instanceId
        getOffWidgetData.isAtHome = atHome ?: "0"

        val events: List<ScheduleReminderEvent> = getScheduleEvents()
        var reminderEvents: MutableList<ScheduleReminderEvent> = ArrayList()
        // Keeps events whose title contains the keyword and is longer than two characters, so a
        // title that is just the two-character keyword is dropped while the keyword followed by
        // more text passes.
        for (event in events) {
            if (event.title.contains("下车") && event.title.length > 2) {
                reminderEvents.add(event)
            }
        }

        // The helper's result replaces the list, so the emptiness check below sees only events
        // that survive both filters.
        reminderEvents = ScheduleRemindHelper.filterValidEvents(reminderEvents)
        logReminderEvents(reminderEvents)

        // With no events left, the card is marked expired (2) and that state is written in the
        // background so loadWidgetData can return it later; the launch is not awaited, so the
        // write may finish after this method returns.
        if (ListUtils.isEmpty(reminderEvents)) {
            getOffWidgetData.scheduleContent = ""
            getOffWidgetData.doneStatus = DONE_STATUS_EXPIRED
            AppCoroutineScopes.ioScope.launch {
                DataStoreWriter.putString(PARK_ASST_INFO_KEY, JsonUtils.GSON.toJson(getOffWidgetData))
            }
        } else {
            // The whole filtered list is stored as JSON in scheduleContent, and onUpdateRemoteView
            // passes that string to MiteTroReminderHelper to build the displayed text. Status 0 is
            // returned but not written here.
            val reminderEventStr = JsonUtils.GSON.toJson(reminderEvents)
            getOffWidgetData.scheduleContent = reminderEventStr
            getOffWidgetData.doneStatus = DONE_STATUS_UNDONE
        }
        AppLog.info(
            TAG, "refreshWidgetData widgetData=" + getOffWidgetData
        )
        return getOffWidgetData
    }

    public override fun onUpdateRemoteView(
        appWidgetId: Int,
        baseRemoteView: BaseRemoteView?,
        baseData: BaseMiteTroWidgetData?
    ) {
        AppLog.info(
            TAG, "onUpdateRemoteView widgetData=" + baseData + ", widgetId=" + appWidgetId
        )
        // These casts give null for any other type. Data of another type ends rendering with no
        // widget update, while a view of another type only skips the view steps below.
        val widgetData = baseData as? MiteTroGetOffWidgetData
        val remoteView = baseRemoteView as? MiteTroGetOffRemoteView
        if (widgetData == null) {
            return
        }

        //set parking asst title
        if (remoteView != null) {
            // Only the exact string "1" picks the at-home title; "0", null or any other value
            // shows the company title.
            if (TextUtils.equals(widgetData.isAtHome, "1")) {
                remoteView.setTextViewText(
                    R.id.title,
                    PAApplication.instance.getString(R.string.pa_widget_park_asst_get_off_at_home)
                )
            } else {
                remoteView.setTextViewText(
                    R.id.title,
                    PAApplication.instance.getString(R.string.pa_widget_park_asst_get_off_in_company)
                )
            }
        }

        //set reminder content
        if (remoteView != null) {
            remoteView.setTextViewText(
                R.id.park_asst_get_off_reminder_tv,
                MiteTroReminderHelper.getGetOffReminderContent(
                    widgetData.scheduleContent
                )
            )
        }
        //show the reminder according to its done status
        if (remoteView != null) {
            val reminderContent = MiteTroReminderHelper.getGetOffReminderContent(
                widgetData.scheduleContent
            )
            AppLog.info("MiteTroGetOffRemoteView", "showScheduleDoneView doneStatus=" + widgetData.doneStatus)
            // Status 1 shows the text struck through with a checked box and makes both views
            // inert. Status 2 hides the text and box, shows the finished view and writes the data
            // back. Any other value, including 0, shows plain text with an unchecked box, and the
            // text opens the calendar search.
            when (widgetData.doneStatus) {
                DONE_STATUS_DONE -> {
                    // The span runs from 0 to the content length, so the whole reminder line is
                    // struck through.
                    val strikethroughContent = SpannableString(reminderContent)
                    strikethroughContent.setSpan(
                        StrikethroughSpan(), 0, reminderContent.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    remoteView.setTextViewText(R.id.park_asst_get_off_reminder_tv, strikethroughContent)
                    remoteView.setViewVisibility(R.id.park_asst_get_off_reminder_tv, View.VISIBLE)
                    remoteView.setViewVisibility(R.id.park_asst_get_off_reminder_finish_tv, View.GONE)
                    remoteView.setViewVisibility(R.id.park_asst_get_off_reminder_iv, View.VISIBLE)
                    remoteView.setImageViewResource(
                        R.id.park_asst_get_off_reminder_iv,
                        R.drawable.pa_selected_checkbox
                    )
                    // Text and box both get code 5009, which onRemoteViewClick only logs, so a
                    // done reminder cannot be switched back by tapping.
                    remoteView.setClickPendingIntent(
                        appWidgetId, R.id.park_asst_get_off_reminder_tv, REQUEST_CODE_DO_NOTHING,
                        true
                    )
                    remoteView.setClickPendingIntent(
                        appWidgetId, R.id.park_asst_get_off_reminder_iv, REQUEST_CODE_DO_NOTHING,
                        true
                    )
                }
                DONE_STATUS_EXPIRED -> {
                    remoteView.setViewVisibility(R.id.park_asst_get_off_reminder_tv, View.GONE)
                    remoteView.setViewVisibility(R.id.park_asst_get_off_reminder_finish_tv, View.VISIBLE)
                    remoteView.setViewVisibility(R.id.park_asst_get_off_reminder_iv, View.GONE)
                    remoteView.setClickPendingIntent(
                        appWidgetId, R.id.park_asst_get_off_reminder_tv, REQUEST_CODE_DO_NOTHING,
                        true
                    )
                    remoteView.setClickPendingIntent(
                        appWidgetId, R.id.park_asst_get_off_reminder_iv, REQUEST_CODE_DO_NOTHING,
                        true
                    )
                    // Writes the rendered expired data back as JSON under park_asst_info on the io
                    // scope without waiting for it.
                    AppCoroutineScopes.ioScope.launch {
                        DataStoreWriter.putString(PARK_ASST_INFO_KEY, JsonUtils.GSON.toJson(widgetData))
                    }
                }
                else -> {
                    remoteView.setTextViewText(R.id.park_asst_get_off_reminder_tv, reminderContent)
                    remoteView.setViewVisibility(R.id.park_asst_get_off_reminder_tv, View.VISIBLE)
                    remoteView.setViewVisibility(R.id.park_asst_get_off_reminder_finish_tv, View.GONE)
                    remoteView.setViewVisibility(R.id.park_asst_get_off_reminder_iv, View.VISIBLE)
                    remoteView.setImageViewResource(
                        R.id.park_asst_get_off_reminder_iv,
                        R.drawable.pa_unselect_checkbox
                    )
                    remoteView.setClickPendingIntent(
                        appWidgetId, R.id.park_asst_get_off_reminder_tv, REQUEST_CODE_REMINDER_DETAIL,
                        true
                    )
                    // Unlike the two branches above, this one sets no click intent on the box
                    // itself before calling showReminderDone with the widget id.
                    remoteView.showReminderDone(appWidgetId)
                    remoteView.updateWidget(appWidgetId)
                }
            }
        }
        //set click actions
        if (remoteView != null) {
            // In every status the card background uses code 5008, which opens the parking
            // assistant recommendation page.
            remoteView.setClickPendingIntent(
                appWidgetId, android.R.id.background, REQUEST_CODE_PARK_ASST_APP,
                true
            )
        }
        // Re-applies the detail intent only for statuses other than 1 and 2, matching the else
        // branch above.
        if (remoteView != null && widgetData.doneStatus != DONE_STATUS_DONE && widgetData.doneStatus != DONE_STATUS_EXPIRED) {
            remoteView.setClickPendingIntent(
                appWidgetId, R.id.park_asst_get_off_reminder_tv, REQUEST_CODE_REMINDER_DETAIL,
                true
            )
        }
        if (remoteView != null) {
            remoteView.updateWidget(appWidgetId)
        }
    }

    /**
     * Dispatches on the request_code extra, and a missing extra reads as 0, matches no code and
     * reaches the error log. Checks run in the order 5008, 5007, the 5171 to 5220 range, then
     * 5009.
     */
    override fun onRemoteViewClick(
        context: Context, intent: Intent, baseData: BaseMiteTroWidgetData?,
        invoker: SmallMiteTroWidgetProvider, viewCallback: ClickReport
    ) {
        val requestCode = intent.getIntExtra("request_code", 0)
        val appWidgetId = intent.getIntExtra("appWidgetId", 0)

        AppLog.info(
            TAG,
            "onRemoteViewClick requestCode=" + requestCode + ", widgetId=" + appWidgetId
        )

        if (requestCode == REQUEST_CODE_PARK_ASST_APP) {
            Utils.startRecommendationActivity(context, "parking_assistant")
            viewCallback.report()
            return
        }

        if (requestCode == REQUEST_CODE_REMINDER_DETAIL) {
            //打开日历搜索页
            try {
                // Builds an intent for the SEARCH action in the calendar package from a URI. Parse
                // and launch errors are caught and only logged, and the click is reported either
                // way.
                val calendarIntent = Intent.parseUri(
                    "intent:#Intent;action=android.intent.action.SEARCH;launchFlags=0x10000000;package=com.android.calendar;end",
                    Intent.URI_INTENT_SCHEME
                )
                if (IntentResolveUtils.canIntentBeResolved(context, calendarIntent)) {
                    // Assigning flags replaces whatever the URI set with FLAG_ACTIVITY_NEW_TASK
                    // alone, which Android requires when starting an activity from a non-activity
                    // context.
                    calendarIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    context.startActivity(calendarIntent)
                } else {
                    Log.e("LaunchUtils", "startIntentUri failed canIntentBeResolved false")
                }
            } catch (e: Exception) {
                Log.e("LaunchUtils", "startIntentUri error", e)
            }
            viewCallback.clickType = "待办事项"
            viewCallback.clickContent = viewCallback.clickType
            viewCallback.report()
            return
        }

        // The range is half-open: codes 5171 through 5220 mark the reminder done, so 5180 is
        // handled here while 5221 falls through to the later checks.
        if (requestCode >= REQUEST_CODE_STAR_UNDONE && requestCode < REQUEST_STAR_DONE) {
            //标记下车提醒为已完成
            val widgetData = baseData as? MiteTroGetOffWidgetData
            OverlayPaneLogger.logInt(appWidgetId, "onRemoteViewClick handleGetOffReminderFinish widgetId=", TAG)
            // If the data is not the get-off type, nothing is stored or redrawn, but the click is
            // still reported.
            if (widgetData != null) {
                // Mutates the data object passed in and writes it under park_asst_info before
                // asking the invoker to redraw this one widget.
                widgetData.doneStatus = DONE_STATUS_DONE
                val widgetDataStr: String = JsonUtils.GSON.toJson(widgetData)
                DataStoreWriter.putString(PARK_ASST_INFO_KEY, widgetDataStr)
                invoker.updateRemoteViews(
                    context,
                    AppWidgetManager.getInstance(context),
                    intArrayOf(appWidgetId)
                )
                // A second redraw of the same widget is launched on the io scope and not awaited.
                AppCoroutineScopes.ioScope.launch {
                    invoker.updateRemoteViews(
                        context,
                        AppWidgetManager.getInstance(context),
                        intArrayOf(appWidgetId)
                    )
                }
            }
            viewCallback.clickType = "待办事项"
            viewCallback.clickContent = viewCallback.clickType
            viewCallback.report()
            return
        }

        // Code 5009 is attached to the views of done or expired cards; it is only logged and sends
        // no report.
        if (requestCode == REQUEST_CODE_DO_NOTHING) {
            AppLog.info(
                TAG,
                "onRemoteViewClick do nothing"
            )
            return
        }

        AppLog.error(
            TAG, "onRemoteViewClick not support requestCode=" + requestCode
        )
    }

    /**
     * Request codes must differ from one another and stay outside 5171 to 5220, because
     * onRemoteViewClick tests that range before checking 5009. The values 0, 1 and 2 are what
     * doneStatus holds in the stored JSON.
     */
    companion object {
        private const val TAG: String = "MiteTroGetOffWidgetProviderProxy"
        private const val SLOT_PARK_ASST_GET_OFF_AT_HOME: String = "park_asst.get_off.at_home"
        private const val PARK_ASST_INFO_KEY: String = "park_asst_info"

        private const val REQUEST_CODE_REMINDER_DETAIL = 5007
        private const val REQUEST_CODE_PARK_ASST_APP = 5008
        private const val REQUEST_CODE_DO_NOTHING = 5009
        private const val REQUEST_CODE_STAR_UNDONE = 5171
        private const val REQUEST_STAR_DONE = 5221

        private const val DONE_STATUS_UNDONE = 0
        private const val DONE_STATUS_DONE = 1
        private const val DONE_STATUS_EXPIRED = 2
    }
}
