/*
 * Fetches calendar events from the assistant content provider through ContentResolver.call, parses
 * the JSON payload with Gson and filters it. filterEvents is the shared pass: it removes, in
 * place, each event that belongs to neither the local placeholder account nor the device account
 * and has already ended. refreshSchedule and filterByTitle send their lists through it.
 * getEventItems applies the same removal to widget data and then reorders the remaining events for
 * display. filterByTitle and filterByTitles keep only account-owned events whose title starts with
 * a given prefix and strip that prefix, while nextRequestCode cycles a persisted counter through a
 * fixed range.
 */
package app.zalneza.schedule

import android.os.Bundle
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.service.zalneza.schedule.entity.ReportCalendar
import com.miui.personalassistant.service.zalneza.schedule.entity.ScheduleReminderEvent
import com.miui.personalassistant.service.zalneza.schedule.entity.ScheduleWidgetData
import com.miui.personalassistant.utils.AppLog
import com.miui.personalassistant.utils.DateUtils
import app.privacy.PreferenceStore
import torrolix.DataStoreWriter
import miui.accounts.ExtraAccountManager

object ScheduleReminderHelper {
    private const val TAG = "ZalneZa_ScheduleRemindHelper"

    /**
     * Mutates the given list through its iterator and returns that same list object; null or empty
     * input yields a new empty list. An event is kept when its account is the local placeholder
     * pair, when its name matches the device account with the expected account type, or when its
     * end time is still in the future. For all-day events the end time is derived from startTime
     * by DateUtils.toAllDayMillis.
     */
    fun filterEvents(scheduleReminderEvent: MutableList<ScheduleReminderEvent>?): List<ScheduleReminderEvent> {
        if (scheduleReminderEvent.isNullOrEmpty()) {
            return ArrayList()
        }
        val iterator = scheduleReminderEvent.iterator()
        while (iterator.hasNext()) {
            val event = iterator.next()
            val eventEndTime = if (event.allDay == 1) {
                DateUtils.toAllDayMillis(event.startTime)
            } else {
                event.endTime
            }
            val eventAccountName = event.accountName
            val eventAccountType = event.accountType
            // The device account is looked up again for every event. When it is null, only
            // local-account events and events that have not ended survive.
            val xiAccount =
                ExtraAccountManager.getXiaomiAccount(PAApplication.appContext)
            val hasXiAccount =
                xiAccount != null && (eventAccountName == xiAccount.name && "com.xiaomi" == eventAccountType)
            val hasNoAccount =
                ("account_name_local" == eventAccountName
                        && "LOCAL" == eventAccountType)
            // 本地或小米账号的日程，以及尚未结束的日程保留
            if (hasNoAccount || hasXiAccount || eventEndTime > System.currentTimeMillis()) {
                continue
            }
            iterator.remove()
        }

        // This ReportCalendar list is built only to be written to the log and does not affect the
        // returned list.
        val eventItems: MutableList<Any?> = ArrayList(scheduleReminderEvent.size)
        for (eventBean in scheduleReminderEvent) {
            eventItems.add(
                ReportCalendar(
                    eventBean.calID,
                    eventBean.eventID,
                    eventBean.rRule,
                    eventBean.startTime,
                    eventBean.endTime
                )
            )
        }
        AppLog.info(
            TAG,
            "getEventItems eventItems = $eventItems"
        )

        return scheduleReminderEvent
    }

    /**
     * Applies the same removal as filterEvents to the widget data's own list through an unchecked
     * cast, so the ScheduleWidgetData is changed in place. It then returns a new list ordered as
     * new-add events, events starting within ten minutes, events that have already ended, and then
     * the rest.
     */
    fun getEventItems(scheduleWidgetData: ScheduleWidgetData): ArrayList<ScheduleReminderEvent?> {
        val scheduleReminderEvent: MutableList<ScheduleReminderEvent>? =
            scheduleWidgetData.scheduleReminderEvent as MutableList<ScheduleReminderEvent>?
        if (scheduleReminderEvent.isNullOrEmpty()) {
            return ArrayList()
        }

        val iterator = scheduleReminderEvent.iterator()
        while (iterator.hasNext()) {
            val event = iterator.next()
            val eventEndTime = if (event.allDay == 1) {
                DateUtils.toAllDayMillis(event.startTime)
            } else {
                event.endTime
            }
            val eventAccountName = event.accountName
            val eventAccountType = event.accountType
            val xiAccount =
                ExtraAccountManager.getXiaomiAccount(PAApplication.appContext)
            val hasXiAccount =
                xiAccount != null && (eventAccountName == xiAccount.name && "com.xiaomi" == eventAccountType)
            val hasNoAccount =
                ("account_name_local" == eventAccountName
                        && "LOCAL" == eventAccountType)
            // 本地或小米账号的日程，以及尚未结束的日程保留
            if (hasNoAccount || hasXiAccount || eventEndTime > System.currentTimeMillis()) {
                continue
            }
            iterator.remove()
        }

        val topItems = ArrayList<ScheduleReminderEvent?>()
        val headEvenItems = ArrayList<ScheduleReminderEvent?>()
        val normalEvenItems = ArrayList<ScheduleReminderEvent?>()
        for (item in scheduleReminderEvent) {
            if (item.isNewAddEvent) {
                // Each new-add event is inserted at index 0, so these end up in reverse input
                // order: A then B gives [B, A]. Events that start soon are appended after them.
                topItems.add(0, item)
            } else {
                item.isNewAddEvent = false
                // Example with currentTime 12:00: a startTime of 12:05 passes both checks because
                // 12:05 minus ten minutes is 11:55. A startTime of 12:11 fails the second check
                // and falls through to the end-time split, and all-day events never qualify.
                val currentTime = System.currentTimeMillis()
                //未开始日程且开始时间在十分钟内的直接插入头
                if (item.allDay != 1 && item.startTime > currentTime && item.startTime - 10 * 60 * 1000 <= currentTime) {
                    item.isComingReminder = true
                    topItems.add(item)
                } else {
                    val eventEndTime =
                        if (item.allDay == 1) DateUtils.toAllDayMillis(item.startTime) else item.endTime
                    // Events that ended at or before now go to headEvenItems and are placed ahead
                    // of the not-yet-ended normalEvenItems when the buckets are joined.
                    if (eventEndTime <= System.currentTimeMillis()) {
                        headEvenItems.add(item)
                    } else {
                        normalEvenItems.add(item)
                    }
                }
            }
        }

        topItems.addAll(headEvenItems)
        topItems.addAll(normalEvenItems)
        // Both ReportCalendar lists below exist only to log the ordered list and the filtered
        // list.
        val topItemsAll: MutableList<Any?> = ArrayList(topItems.size)
        for (itemsBean in topItems) {
            topItemsAll.add(
                ReportCalendar(
                    itemsBean!!.calID,
                    itemsBean.eventID,
                    itemsBean.rRule,
                    itemsBean.startTime,
                    itemsBean.endTime
                )
            )
        }
        AppLog.info(
            TAG,
            "getEventItems topItems = $topItemsAll"
        )

        val eventItems: MutableList<Any?> = ArrayList(scheduleReminderEvent.size)
        for (eventBean in scheduleReminderEvent) {
            eventItems.add(
                ReportCalendar(
                    eventBean.calID,
                    eventBean.eventID,
                    eventBean.rRule,
                    eventBean.startTime,
                    eventBean.endTime
                )
            )
        }
        AppLog.info(
            TAG,
            "getEventItems eventItems = $eventItems"
        )

        return topItems
    }


    /**
     * Asks the provider's getCalendarEvent method for a one-day window. When forTodaySchedule is
     * true it uses day offsets 0 to 0 with the expired-reminder filter, and otherwise 1 to 1. An
     * exception, a null Bundle or missing or empty data gives an empty list; otherwise the JSON is
     * parsed and passed through filterEvents.
     */
    fun refreshSchedule(forTodaySchedule: Boolean): List<ScheduleReminderEvent?> {
        try {
            val bundle = Bundle()
            if (forTodaySchedule) {
                bundle.putBoolean("key_is_filter_reminder_expired", true)
                bundle.putInt("key_param_calendar_start_day", 0)
                bundle.putInt("key_param_calendar_end_day", 0)
            } else {
                bundle.putInt("key_param_calendar_start_day", 1)
                bundle.putInt("key_param_calendar_end_day", 1)
            }
            bundle.putBoolean("key_param_calendar_need_extended", false)
            bundle.putBoolean("key_param_calendar_need_reminder", false)
            val result = PAApplication.appContext.contentResolver.call(
                "com.xiaomi.zalneza.intention.AssistantContentProvider",
                "getCalendarEvent",
                null,
                bundle
            )
            val message = result?.getString("message")
            AppLog.debug(
                TAG,
                "refreshScheduleData result = $result , message = $message"
            )
            var data = result?.getString("data")
            AppLog.debug(
                TAG,
                "refreshScheduleData data = $data"
            )
            // Turning null into an empty string lets the single isEmpty check cover both a missing
            // key and an empty payload.
            data = if (data.isNullOrEmpty()) "" else data
            if (TextUtils.isEmpty(data)) {
                return ArrayList()
            }
            val listType = object : TypeToken<MutableList<ScheduleReminderEvent>>(){}.type
            return filterEvents(Gson().fromJson(data, listType))
        } catch (e: Exception) {
            AppLog.errorWithException(
                TAG,
                "refreshScheduleData error ",
                e
            )
        }
        return ArrayList()
    }

    /**
     * Reads the stored counter, which is 4051 when unset, increments and persists it, and returns
     * the new value. Once the stored value reaches 4100 it is reset to 4051 and 4051 is returned.
     * Example: a stored 4099 returns 4100, the next call sees 4100 and returns 4051, and the call
     * after that returns 4052.
     */
    fun nextRequestCode(): Int {
        var requestCode = PreferenceStore.preference.getInt(
            "key_schedule_event_request_code",
            4051
        )
        //requestCode : 4051->4100  取值为50
        if (requestCode >= 4100) {
            DataStoreWriter.putInt(
                "key_schedule_event_request_code",
                4051
            )
            return 4051
        }
        requestCode++
        DataStoreWriter.putInt(
            "key_schedule_event_request_code",
            requestCode
        )
        AppLog.info(
            TAG,
            "getScheduleEventRequestCode finalRequestCode = $requestCode"
        )
        return requestCode
    }

    /**
     *
     * @param isTomorroSchedule true-query events of today only; false-query events from two days ago through today
     * @return events whose title starts with the given prefix, with that prefix removed
     */
    fun refreshParticularSchedule(
        title: String,
        isTomorroSchedule: Boolean
    ): List<ScheduleReminderEvent?> {
        // Uses the same provider call as refreshSchedule but without the expired-reminder flag. A
        // comma in title routes to filterByTitles, which checks the first two comma-separated
        // prefixes; otherwise filterByTitle checks the whole title.
        try {
            val bundle = Bundle()
            if (isTomorroSchedule) {
                bundle.putInt("key_param_calendar_start_day", 0)
                bundle.putInt("key_param_calendar_end_day", 0)
            } else {
                bundle.putInt("key_param_calendar_start_day", -2)
                bundle.putInt("key_param_calendar_end_day", 0)
            }
            bundle.putBoolean("key_param_calendar_need_extended", false)
            bundle.putBoolean("key_param_calendar_need_reminder", false)
            val result = PAApplication.appContext.contentResolver.call(
                "com.xiaomi.zalneza.intention.AssistantContentProvider",
                "getCalendarEvent",
                null,
                bundle
            )
            val message = result?.getString("message")
            AppLog.debug(
                TAG,
                "refreshParticularScheduleData result = $result , message = $message"
            )
            var data = result?.getString("data")
            AppLog.debug(
                TAG,
                "refreshParticularScheduleData data = $data"
            )
            data = if (data.isNullOrEmpty()) "" else data
            val listType = object : TypeToken<MutableList<ScheduleReminderEvent>>(){}.type
            // When data is empty, Gson returns null here. That null fails the non-null declaration
            // and lands in the catch, so the method still returns an empty list.
            val scheduleReminderEvent: MutableList<ScheduleReminderEvent> = Gson().fromJson(data, listType)
            if (title.contains(",")) {
                return filterByTitles(title, scheduleReminderEvent)
            } else {
                return filterByTitle(title, scheduleReminderEvent)
            }
        } catch (e: Exception) {
            AppLog.errorWithException(TAG, "refreshParticularScheduleData error ", e)
        }
        return java.util.ArrayList()
    }

    /**
     * Sends the event id, calendar id and start as strings to the provider's
     * setCalendarEventChecked method. The result is only logged, and exceptions are logged and
     * swallowed, so callers get no success signal.
     */
    fun setEventChecked(eventId: String, calId: String, start: String) {
        try {
            val bundle = Bundle()
            bundle.putString("eventId", eventId)
            bundle.putString("calId", calId)
            bundle.putString("start", start)
            val result = PAApplication.appContext.contentResolver.call(
                "com.xiaomi.zalneza.intention.AssistantContentProvider",
                "setCalendarEventChecked",
                null,
                bundle
            )
            AppLog.info(TAG, "setCalendarEventCheckedModel result = $result")
        } catch (e: Exception) {
            AppLog.errorWithException(TAG, "refreshScheduleData error ", e)
        }
    }

    /**
     * Keeps events whose title starts with title but does not trim to exactly title, and whose
     * account is the device account or the local placeholder. Matching events are changed in place
     * and the prefix is cut without trimming. For example, prefix Gym and title "Gym run" gives "
     * run", while "Gym " is dropped because it trims to Gym.
     */
    fun filterByTitle(
        title: String, scheduleReminderEvent: MutableList<ScheduleReminderEvent>
    ): List<ScheduleReminderEvent> {
        val reminderList = ArrayList<ScheduleReminderEvent>()
        // filterNotNull skips any null entries the parsed list may contain before the per-event
        // checks run.
        scheduleReminderEvent.filterNotNull().forEach({
            val calId = it.calID
            val eventId = it.eventID
            val start = it.startTime
            val end = it.endTime
            val rRule = it.rRule
            AppLog.info(
                TAG,
                "refreshParticularScheduleData calId = $calId , eventId = $eventId , start = $start , end = $end,rRule = $rRule"
            )
            if (it.title.startsWith(title) && it.title.trim() != title) {
                val eventAccountName = it.accountName
                val eventAccountType = it.accountType
                val xiAccount =
                    ExtraAccountManager.getXiaomiAccount(PAApplication.appContext)
                val hasXiAccount =
                    xiAccount != null && (eventAccountName == xiAccount!!.name && "com.xiaomi" == eventAccountType)
                val hasNoAccount =
                    ("account_name_local" == eventAccountName
                            && "LOCAL" == eventAccountType)
                if (hasXiAccount || hasNoAccount) {
                    it.title = it.title.substring(title.length)
                    reminderList.add(it)
                }
            }
        })
        AppLog.debug(
            TAG,
            "getParticularScheduleDataOne reminderList = $reminderList"
        )

        return filterEvents(reminderList)
    }

    /**
     * Applies the prefix and account rules of filterByTitle to split[0] and then to split[1], and
     * returns the list without a filterEvents pass. A title that contains a comma always splits
     * into at least two parts, and that is the only case in which refreshParticularSchedule calls
     * this method.
     */
    fun filterByTitles(
        title: String, scheduleReminderEvent: MutableList<ScheduleReminderEvent>
    ): ArrayList<ScheduleReminderEvent?> {
        val split = title.split(",")
        val reminderList = ArrayList<ScheduleReminderEvent?>()
        scheduleReminderEvent.filterNotNull().forEach({
            if (it.title.startsWith(split[0]) && it.title.trim() != split[0]) {
                val eventAccountName = it.accountName
                val eventAccountType = it.accountType
                val xiAccount =
                    ExtraAccountManager.getXiaomiAccount(PAApplication.appContext)
                val hasXiAccount =
                    xiAccount != null && (eventAccountName == xiAccount!!.name && "com.xiaomi" == eventAccountType)
                val hasNoAccount =
                    ("account_name_local" == eventAccountName
                            && "LOCAL" == eventAccountType)
                if (hasXiAccount || hasNoAccount) {
                    it.title = it.title.substring(split[0].length)
                    reminderList.add(it)
                    // An event matched by the first prefix is added once and skips the
                    // second-prefix check.
                    return@forEach
                }
            }
            // If the first prefix matched but the account check failed, the event reaches this
            // check with its title unchanged.
            if (it.title.startsWith(split[1]) && it.title.trim() != split[1]) {
                val eventAccountName = it.accountName
                val eventAccountType = it.accountType
                val xiAccount =
                    ExtraAccountManager.getXiaomiAccount(PAApplication.appContext)
                val hasXiAccount =
                    xiAccount != null && (eventAccountName == xiAccount!!.name && "com.xiaomi" == eventAccountType)
                val hasNoAccount =
                    ("account_name_local" == eventAccountName
                            && "LOCAL" == eventAccountType)
                if (hasXiAccount || hasNoAccount) {
                    it.title = it.title.substring(split[1].length)
                    reminderList.add(it)
                }
            }
        })

        return reminderList
    }

}
