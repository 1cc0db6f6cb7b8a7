/*
 * Fills one row of the schedule widget's RemoteViews from a ScheduleReminderEvent and wires up its
 * click broadcasts. bindScheduleItem works in three passes in order: the title text, then the time
 * text, then the marker icon and checkbox. Each pass toggles groups of alternative views so that
 * one view of each group shows, then calls setClickIntent to attach a broadcast PendingIntent to
 * the views it just filled. Request codes for title and checkbox clicks come from two counters
 * read through PreferenceUtils and written with DataStoreWriter, so binds advance them.
 */
package com.miui.personalassistant.service.zalneza.schedule.widget

import android.content.Intent
import android.content.ComponentName
import android.app.PendingIntent
import android.content.Context
import android.content.res.ColorStateList
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.StrikethroughSpan
import android.util.Log
import android.view.View
import androidx.annotation.IdRes
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.service.zalneza.common.ui.BaseRemoteView
import com.miui.personalassistant.service.zalneza.schedule.entity.ScheduleReminderEvent
import com.miui.personalassistant.utils.AppLog
import com.miui.personalassistant.utils.DateUtils
import com.miui.personalassistant.utils.PreferenceUtils
import miui.accounts.ExtraAccountManager
import prefs.DataStoreWriter
import app.zalneza.util.ScheduleRemindHelper
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class ScheduleRemoteView(context: Context, tag: String, widgetType: Int) :
    BaseRemoteView(context, tag, widgetType) {
    lateinit var tag: String

    override fun updateViews() {

    }

    /**
     * Binds a click on one entry's view: the broadcast goes to the card's provider with the
     * request code, the widget id, the card's instance id, the entry's position ("index") and the
     * entry's JSON ("dataContent"), with which the provider picks the event and checks it is the same.
     */
    fun setClickIntent(
        instanceId: String,
        appWidgetId: Int,
        dataContent: String,
        @IdRes viewId: Int,
        requestCode: Int,
        position: Int
    ) {
        Log.i(tag, "$instanceId setClickIntent appWidgetId=$appWidgetId requestCode=$requestCode position=$position")
        val intent = Intent().apply {
            component = ComponentName(context.packageName, componentName)
            putExtra("request_code", requestCode)
            putExtra("appWidgetId", appWidgetId)
            putExtra("index", position)
            putExtra("instance_id", instanceId)
            putExtra("dataContent", dataContent)
            putExtra("miuiDeliveryIntentExtraOption", intentData)
        }
        // A PendingIntent match ignores the Intent's extras, so the request code is what keeps
        // rows apart. For example, code 4052 at position 3 gives 405203. FLAG_UPDATE_CURRENT then
        // refreshes only that row's extras and does not overwrite another row's. Positions must
        // stay below 100 for the codes to stay distinct.
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            requestCode * 100 + position,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        setOnClickPendingIntent(viewId, pendingIntent)
    }

    /**
     * The resource ids name the row's alternative views, and hideCheckBox matters only for rows of
     * other accounts. Each call uses one event request code, and for owned accounts one item
     * request code. dataContent and position travel in every click broadcast bound here.
     */
    fun bindScheduleItem(
        appWidgetId: Int,
        position: Int,
        item: ScheduleReminderEvent,
        dataContent: String,
        @IdRes ovalResId: Int,
        @IdRes newEventResId: Int,
        @IdRes reminderResId: Int,
        @IdRes titleResId: Int,
        @IdRes titleCompletedResId: Int,
        @IdRes hiddenTitleCompletedResId: Int,
        @IdRes checkboxResId: Int,
        @IdRes timeResId: Int,
        @IdRes timeCompletedResId: Int,
        @IdRes checkboxContainerResId: Int,
        hideCheckBox: Boolean,
        instanceId: String
    ) {
        var title = item.title
        // isEmpty treats null and "" alike, so both get the placeholder title string.
        if (TextUtils.isEmpty(title)) {
            title = PAApplication.instance.getString(R.string.pa_widget_schedule_reminder_item_not_title)
        }
        //1、设置标题
        if (item.checked) {
            setViewVisibility(titleResId, View.GONE)
            setViewVisibility(
                hiddenTitleCompletedResId, View.GONE
            )
            setViewVisibility(titleCompletedResId, View.VISIBLE)
            // The strikethrough covers the whole title, from 0 to its length, including the
            // placeholder when the title was empty.
            val spannableString = SpannableString(title)
            spannableString.setSpan(
                StrikethroughSpan(),
                0,
                title.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            setTextViewText(titleCompletedResId, spannableString)
        } else {
            setViewVisibility(titleResId, View.VISIBLE)
            // The hidden completed-title view is set GONE in both branches, so this method never
            // shows it.
            setViewVisibility(
                hiddenTitleCompletedResId, View.GONE
            )
            setViewVisibility(
                titleCompletedResId, View.GONE
            )
            setTextViewText(titleResId, title)
        }
        // 事件请求码在 4051..4100 之间循环递增
        val preferences = PreferenceUtils.preferences
        var eventRequestCode = 4051
        val savedEventRequestCode = preferences.getInt("key_schedule_event_request_code", 4051)
        // Worked cycle: a saved 4099 gives 4100, which is used and stored. The next bind reads
        // 4100, stores 4051 and uses the default 4051 itself. The bind after that uses 4052.
        if (savedEventRequestCode >= 4100) {
            DataStoreWriter.putInt("key_schedule_event_request_code", 4051)
        } else {
            eventRequestCode = savedEventRequestCode + 1
            DataStoreWriter.putInt("key_schedule_event_request_code", eventRequestCode)
            AppLog.info(
                "ZalneZa_ScheduleRemindHelper",
                "getScheduleEventRequestCode finalRequestCode = $eventRequestCode"
            )
        }
        // Only the title view gets this counter value; the time views below use
        // ScheduleRemindHelper.scheduleEventRequestCode instead.
        setClickIntent(
            instanceId,
            appWidgetId,
            dataContent,
            titleResId,
            eventRequestCode,
            position
        )
        //2、设置时间
        var startTime = item.startTime
        var endTime = item.endTime
        val isAllDay = item.allDay == 1
        if (isAllDay) {
            // For all-day events the end is replaced by the value DateUtils derives from the
            // start, and every check below uses that end.
            endTime = DateUtils.allDayEndTime(startTime)
        }
        Log.i(
            tag,
            "setTime start = $startTime ，end = $endTime"
        )
        val currentTimeMillis = System.currentTimeMillis()
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = currentTimeMillis
        // Zeroing the hour through the millisecond of now in the default time zone gives today's
        // local midnight, which divides earlier days from today.
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        val currentZeroTimeInMillis = calendar.timeInMillis

        val textText : String
        // Example: an event that ended yesterday at 18:00 shows only its month and day. One ending
        // later than today's midnight shows the all-day text or a range such as 09:00-10:30.
        if (endTime <= currentZeroTimeInMillis) {
            //endTime不晚于今日0点
            if (endTime == DateUtils.allDayEndTime(startTime)) {
                // This formats the last second before endTime, so an end lying exactly on a
                // midnight prints as the day before.
                val date = Date(endTime - 1000) //1000为了展示23:59:59
                textText = SimpleDateFormat("MM月dd日").format(date)
            } else {
                val date = Date(endTime)
                textText = SimpleDateFormat("MM月dd日").format(date)
            }
        } else {
            //endTime晚于今日0点
            if (isAllDay) {
                //全天事件
                textText = PAApplication.instance.getString(R.string.pa_widget_schedule_all_day)
            } else {
                textText =
                    SimpleDateFormat("HH:mm").format(Date(startTime)) + "-" + SimpleDateFormat(
                        "HH:mm"
                    ).format(Date(endTime))
            }
        }

        Log.i(tag, "setTime textText = $textText")
        // This compares against the current instant, not midnight. An event that ended an hour ago
        // still shows its start-end range, but in the completed time view.
        if (endTime <= currentTimeMillis){
            setViewVisibility(timeResId, View.GONE)
            setViewVisibility(timeCompletedResId, View.VISIBLE)
            setTextViewText(timeCompletedResId, textText)
        } else{
            setViewVisibility(timeResId, View.VISIBLE)
            setViewVisibility(timeCompletedResId, View.GONE)
            setTextViewText(timeResId, textText)
        }
        // Both time views get the same click, since only one of them is visible at a time.
        setClickIntent(
            instanceId,
            appWidgetId,
            dataContent,
            timeResId,
            ScheduleRemindHelper.scheduleEventRequestCode,
            position
        )
        setClickIntent(
            instanceId,
            appWidgetId,
            dataContent,
            timeCompletedResId,
            ScheduleRemindHelper.scheduleEventRequestCode,
            position
        )
        //3、设置ovalView和Checkbox
        val eventTitle = item.title
        val isNewAddEvent = item.isNewAddEvent
        val isComingReminder = item.isComingReminder
        Log.i(
            tag,
            "setOvalANdCheckbox title = $eventTitle , isNewAddEvent = $isNewAddEvent , isComingReminder = $isComingReminder"
        )
        //判断当前item是否属于本地账户或当前小米账户
        val accountName = item.accountName
        val accountType = item.accountType
        val xiaomiAccount = ExtraAccountManager.getXiaomiAccount(
            PAApplication.instance
        )

        // && binds tighter than ||, so the row counts as owned when it is the local account. It
        // also counts as owned when an account is returned and both its name and the type literal
        // match.
        if ("account_name_local" == accountName && "LOCAL" == accountType
            || xiaomiAccount != null && accountName == xiaomiAccount.name && accountType == "com.xiaomi"
        ) {
            // Priority goes to the new-event marker, then the upcoming-reminder marker, then the
            // tinted dot; one of the three is visible.
            if (item.isNewAddEvent) {
                setViewVisibility(ovalResId, View.GONE)
                setViewVisibility(newEventResId, View.VISIBLE)
                setViewVisibility(reminderResId, View.GONE)
            } else if (item.isComingReminder) {
                setViewVisibility(ovalResId, View.GONE)
                setViewVisibility(newEventResId, View.GONE)
                setViewVisibility(reminderResId, View.VISIBLE)
            } else {
                setViewVisibility(ovalResId, View.VISIBLE)
                val colorStateList =
                    ColorStateList.valueOf(PAApplication.instance.getColor(R.color.pa_color_FFB951))
                // RemoteViews calls the view's setBackgroundTintList by name, so the dot view must
                // have that method.
                setColorStateList(ovalResId, "setBackgroundTintList", colorStateList)
                setViewVisibility(newEventResId, View.GONE)
                setViewVisibility(reminderResId, View.GONE)
            }
            //设置CheckBox
            setViewVisibility(
                checkboxContainerResId,
                View.VISIBLE
            )
            setViewVisibility(checkboxResId, View.VISIBLE)
            // The checkbox image mirrors item.checked, the same flag that chose the struck-through
            // title above.
            if (item.checked) {
                setImageViewResource(
                    checkboxResId,
                    R.drawable.pa_widget_schedule_reminder_checkbox_checked
                )
            } else {
                setImageViewResource(
                    checkboxResId,
                    R.drawable.pa_widget_schedule_reminder_checkbox_unchecked
                )
            }
            // 条目请求码在 4001..4050 之间循环递增
            val itemPreferences = PreferenceUtils.preferences
            var itemRequestCode = 4001
            val savedItemRequestCode = itemPreferences.getInt("key_schedule_item_request_code", 4001)
            // Same cycle as the event counter, over 4001..4050: a saved 4050 stores 4001, and this
            // bind uses 4001.
            if (savedItemRequestCode >= 4050) {
                DataStoreWriter.putInt("key_schedule_item_request_code", 4001)
            } else {
                itemRequestCode = savedItemRequestCode + 1
                DataStoreWriter.putInt("key_schedule_item_request_code", itemRequestCode)
                AppLog.info(
                    "ZalneZa_ScheduleRemindHelper",
                    "getScheduleItemRequestCode finalRequestCode = $itemRequestCode"
                )
            }
            // Only owned rows get a checkbox click here; rows of other accounts have no checkbox
            // intent bound.
            setClickIntent(
                instanceId,
                appWidgetId,
                dataContent,
                checkboxResId,
                itemRequestCode,
                position
            )
        } else {
            //非本地账户或小米账户，设置ovalView，Checkbox隐藏
            if (item.isNewAddEvent) {
                setViewVisibility(ovalResId, View.GONE)
                setViewVisibility(newEventResId, View.VISIBLE)
                setViewVisibility(reminderResId, View.GONE)
            } else if (item.isComingReminder) {
                setViewVisibility(ovalResId, View.GONE)
                setViewVisibility(newEventResId, View.GONE)
                setViewVisibility(reminderResId, View.VISIBLE)
            } else {
                // Other accounts' dots use a different color resource, so owned and other rows
                // differ by tint.
                setViewVisibility(ovalResId, View.VISIBLE)
                val colorStateList =
                    ColorStateList.valueOf(PAApplication.instance.getColor(R.color.pa_color_0D84FF))
                setColorStateList(ovalResId, "setBackgroundTintList", colorStateList)
                setViewVisibility(newEventResId, View.GONE)
                setViewVisibility(reminderResId, View.GONE)
            }
            //设置CheckBox,隐藏
            if (hideCheckBox) {
                setViewVisibility(
                    checkboxContainerResId,
                    View.GONE
                )
            } else {
                setViewVisibility(
                    checkboxContainerResId,
                    View.VISIBLE
                )
                setViewVisibility(checkboxResId, View.GONE)
            }
        }
    }
}
