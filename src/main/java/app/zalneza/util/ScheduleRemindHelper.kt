/*
 * Fetches calendar events from a content provider through ContentResolver.call, parses the
 * Bundle's "data" JSON string with Gson into ScheduleReminderEvent lists, and filters and orders
 * them for the schedule reminder. The shared filter keeps an event when it belongs to the local
 * account, matches the account ExtraAccountManager currently returns, or has not yet ended. Both
 * refreshScheduleData and the Room converter route parsed lists through it. The "particular"
 * variants select events whose titles begin with a user-given prefix and strip that prefix from
 * each title in place. A persisted counter hands out cycling request codes, and
 * setCalendarEventChecked sends a check mark back to the same provider.
 */
package app.zalneza.util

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
import com.miui.personalassistant.utils.PreferenceUtils
import miui.accounts.ExtraAccountManager
import prefs.DataStoreWriter

internal object ScheduleRemindHelper {
    private const val TAG = "ZalneZa_ScheduleRemindHelper"

    /**
     * Filters and reorders the events held by model for display. The cast does not copy, so the
     * iterator's removals also shrink the list inside model. An event is removed only if it is
     * from neither the local account nor the current account and its end time has passed. An
     * all-day event ends at DateUtils.allDayEndTime(startTime).
     */
    @JvmStatic
    fun getEventItems(model: ScheduleWidgetData): ArrayList<ScheduleReminderEvent> {
        val eventItems = model.scheduleReminderEvent as MutableList<ScheduleReminderEvent>?
        if (eventItems != null && eventItems.isNotEmpty()) {
            val it = eventItems.iterator()
            while (it.hasNext()) {
                val item = it.next()
                val endTime: Long = if (item.allDay == 1) DateUtils.allDayEndTime(item.startTime) else item.endTime
                val accountName = item.accountName
                val accountType = item.accountType
                val account = ExtraAccountManager.getXiaomiAccount(
                    PAApplication.instance
                )
                // 保留本地账户、当前小米账户以及未结束的日程
                if ("account_name_local" == accountName && "LOCAL" == accountType
                    || account != null && accountName == account.name && "com.xiaomi" == accountType
                    || endTime > System.currentTimeMillis()
                ) {
                    continue
                }
                it.remove()
            }
            // Three buckets are joined in this order: topped (new or starting soon), then ended,
            // then not yet ended. New events are inserted at index 0, so among them the last one
            // iterated comes first; soon-starting events are appended after them.
            val toppedList: ArrayList<ScheduleReminderEvent> = ArrayList()
            val noneReminderList: MutableList<ScheduleReminderEvent> = ArrayList()
            val comingList: MutableList<ScheduleReminderEvent> = ArrayList()
            for (item in eventItems) {
                if (item.isNewAddEvent) {
                    toppedList.add(0, item)
                    continue
                } else {
                    item.isNewAddEvent = false
                }
                val currentTime = System.currentTimeMillis()
                // Starting soon means a non all-day event whose start lies within the next ten
                // minutes (10 * 60 * 1000 = 600000 ms). Example: now = 1,000,000 and start =
                // 1,500,000 gives 900,000 <= now, so the event is flagged and topped; start =
                // 1,700,000 gives 1,100,000 > now, so it falls through.
                if (item.allDay != 1 && item.startTime > currentTime && item.startTime - 10 * 60 * 1000 <= currentTime) {
                    item.isComingReminder = true
                    toppedList.add(item)
                    continue
                }
                val endTime: Long =
                    if (item.allDay == 1) DateUtils.allDayEndTime(item.startTime) else item.endTime
                // Ended events still present here belong to the local or current account, because
                // the loop above removed the others; they are placed before events that are
                // running or upcoming.
                if (endTime <= System.currentTimeMillis()) {
                    noneReminderList.add(item)
                } else {
                    comingList.add(item)
                }
            }
            // sortedList is the same object as toppedList, so the other buckets are appended onto
            // it.
            val sortedList: ArrayList<ScheduleReminderEvent> = toppedList
            sortedList.addAll(noneReminderList)
            sortedList.addAll(comingList)
            // These ReportCalendar views exist only for logging: first in sorted order, then the
            // filtered list in its original order.
            val showList1 = ArrayList<ReportCalendar>(sortedList.size)
            for (info in sortedList) {
                showList1.add(
                    ReportCalendar(
                        info.calID,
                        info.eventID,
                        info.rRule,
                        info.startTime,
                        info.endTime
                    )
                )
            }
            AppLog.info(TAG, "getEventItems topItems = $showList1")
            val showList = ArrayList<ReportCalendar>(eventItems.size)
            for (item in eventItems) {
                showList.add(
                    ReportCalendar(
                        item.calID,
                        item.eventID,
                        item.rRule,
                        item.startTime,
                        item.endTime
                    )
                )
            }
            AppLog.info(TAG, "getEventItems eventItems = $showList")
            return sortedList
        }
        return ArrayList()
    }

    /**
     * Removes in place each event that has ended and belongs to neither the local account nor the
     * current account, logs the survivors, and returns the same list object. Null or empty input
     * gives a new empty list instead. The account is looked up again for every item.
     */
    @JvmStatic
    fun filterValidEvents(eventItems: MutableList<ScheduleReminderEvent>?): MutableList<ScheduleReminderEvent> {
        if (eventItems != null && eventItems.isNotEmpty()) {

            val it = eventItems.iterator()
            while (it.hasNext()) {
                val item = it.next()
                val endTime: Long = if (item.allDay == 1) DateUtils.allDayEndTime(item.startTime) else item.endTime
                val accountName = item.accountName
                val accountType = item.accountType
                val account = ExtraAccountManager.getXiaomiAccount(
                    PAApplication.instance
                )
                // 保留本地账户、当前小米账户以及未结束的日程
                if ("account_name_local" == accountName && "LOCAL" == accountType
                    || account != null && accountName == account.name && "com.xiaomi" == accountType
                    || endTime > System.currentTimeMillis()
                ) {
                    continue
                }
                it.remove()
            }
            val showList = ArrayList<ReportCalendar>(eventItems.size)
            for (item in eventItems) {
                showList.add(
                    ReportCalendar(
                        item.calID,
                        item.eventID,
                        item.rRule,
                        item.startTime,
                        item.endTime
                    )
                )
            }
            AppLog.info(TAG, "getEventItems eventItems = $showList")
            return eventItems
        }
        return ArrayList()
    }

    /**
     * Picks events from the local or current account whose title starts with title and does not
     * trim down to exactly title, then strips the prefix from each kept title in place. Example:
     * prefix "Gym" keeps "Gym run" as " run", but skips "Gym " (it trims to "Gym") and "Run". Null
     * entries are dropped. filterValidEvents then repeats the account test, so it removes nothing
     * that an unchanged account lookup already accepted.
     */
    @JvmStatic
    fun getParticularScheduleData(title: String, eventItems: List<ScheduleReminderEvent?>): List<ScheduleReminderEvent> {
        val reminderList: MutableList<ScheduleReminderEvent> = ArrayList()
        for (item in eventItems.filterNotNull()) {
            val model = item
            val calID = model.calID
            val eventID = model.eventID
            val startTime = model.startTime
            val endTime = model.endTime
            val rRule = model.rRule
            // This is logged for every non-null event, whether or not it matches.
            AppLog.info(
                TAG,
                "refreshParticularScheduleData calId = " + calID + " , eventId = " + eventID + " , start = " + startTime + " , end = " + endTime + ",rRule = " + rRule
            )
            if (item.title.startsWith(title) && item.title.trim() != title) {
                val accountName = item.accountName
                val accountType = item.accountType
                val account = ExtraAccountManager.getXiaomiAccount(
                    PAApplication.instance
                )
                if ("account_name_local" == accountName && "LOCAL" == accountType
                    || account != null && accountName == account.name && "com.xiaomi" == accountType
                ) {
                    item.title = item.title.substring(title.length)
                    reminderList.add(item)
                }
            }
        }
        AppLog.debug(TAG, "getParticularScheduleDataOne reminderList = $reminderList")
        return filterValidEvents(reminderList)
    }

    /**
     * Reads only the first two comma-separated prefixes; any later parts are ignored. An event is
     * tried against the second prefix only when the first does not take it, either because there
     * is no match or because the event is from neither the local nor the current account. A taken
     * event loses the matched prefix from its title. Example: "A,B" with titles "A1", "B2", "C3"
     * yields "1" and "2". Unlike getParticularScheduleData, the result does not go through
     * filterValidEvents. userCom must contain a comma, or splitTitle[1] throws.
     */
    @JvmStatic
    fun getParticularScheduleDataMulti(
        userCom: String,
        eventItems: List<ScheduleReminderEvent?>
    ): ArrayList<ScheduleReminderEvent> {
        val splitTitle = userCom.split(",")
        val splitScheduleList: ArrayList<ScheduleReminderEvent> = ArrayList()
        for (item in eventItems.filterNotNull()) {

            if (item.title.startsWith(splitTitle.get(0)) && item.title
                    .trim() != splitTitle[0]
            ) {  // 第一个日程
                val accountName = item.accountName
                val accountType = item.accountType
                val account =
                    ExtraAccountManager.getXiaomiAccount(PAApplication.instance)
                if ("account_name_local" == accountName && "LOCAL" == accountType
                    || account != null && accountName == account.name && "com.xiaomi" == accountType
                ) {
                    item.title = item.title.substring(splitTitle.get(0).length)
                    splitScheduleList.add(item)
                    continue
                }
            }
            if (item.title.startsWith(splitTitle.get(1)) && item.title
                    .trim() != splitTitle[1]
            ) {  // 第二个日程
                val accountName = item.accountName
                val accountType = item.accountType
                val account =
                    ExtraAccountManager.getXiaomiAccount(PAApplication.instance)
                if ("account_name_local" == accountName && "LOCAL" == accountType
                    || account != null && accountName == account.name && "com.xiaomi" == accountType
                ) {
                    item.title = item.title.substring(splitTitle.get(1).length)
                    splitScheduleList.add(item)
                }
            }
        }
        return splitScheduleList
    }

    //自增requestCode
    const val key_schedule_event_request_code: String = "key_schedule_event_request_code"

    /**
     * Each read advances a persisted counter and returns it, so reading this property has side
     * effects. When nothing is stored, the default is 4051, so the first value is 4052. Values
     * climb up to 4100; once 4100 is stored, the next read stores and returns 4051, which keeps
     * codes within 4051..4100.
     */
    @JvmStatic
    val scheduleEventRequestCode: Int
        /**
         * 日程事件提醒的requestCode
         */
        get() {
            var requestCode = PreferenceUtils.preferences
                .getInt(key_schedule_event_request_code, 4051)

            if (requestCode >= 4100) {
                //防止用户一直使用一直涨状态，限制数字从来跳
                DataStoreWriter.putInt(key_schedule_event_request_code, 4050 + 1)
                return 4050 + 1
            }
            requestCode++
            DataStoreWriter.putInt(key_schedule_event_request_code, requestCode)
            AppLog.info(TAG, "getScheduleEventRequestCode finalRequestCode = $requestCode")
            return requestCode
        }

    /**
     * 刷新感兴趣的日程 isToday 只拉取今日日程
     */
    @JvmStatic
    fun refreshParticularScheduleData(
        userCom: String,
        isToday: Boolean
    ): List<ScheduleReminderEvent?> {
        // Asks the provider for start day 0 to end day 0 when isToday is set, and otherwise for -2
        // to 0. A comma in userCom routes to the two-prefix variant. Missing or empty data becomes
        // "", which Gson parses to null. That null fails when used and lands in the catch, as does
        // any provider or parse error, so the caller gets an empty list.
        try {
            val bundle = Bundle()
            if (isToday) {
                bundle.putInt("key_param_calendar_start_day", 0)
                bundle.putInt("key_param_calendar_end_day", 0)
            } else {
                bundle.putInt("key_param_calendar_start_day", -2)
                bundle.putInt("key_param_calendar_end_day", 0)
            }
            bundle.putBoolean("key_param_calendar_need_extended", false)
            bundle.putBoolean("key_param_calendar_need_reminder", false)
            val result = PAApplication.instance.contentResolver.call(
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
            var data: String? = null
            if (result != null) {
                data = result.getString("data")
            }
            AppLog.debug(TAG, "refreshParticularScheduleData data = $data")
            if (data.isNullOrEmpty()) {
                data = ""
            }
            val typeToken = object : TypeToken<MutableList<ScheduleReminderEvent?>?>() {
            }
            val eventItemList: MutableList<ScheduleReminderEvent?> =
                Gson().fromJson(data, typeToken.type)
            if (userCom.contains(",")) {
                return getParticularScheduleDataMulti(userCom, eventItemList)
            } else {
                return getParticularScheduleData(userCom, eventItemList)
            }
        } catch (e: Exception) {
            AppLog.errorWithException(TAG, "refreshParticularScheduleData error ", e)
        }
        return ArrayList()
    }

    /**
     * 刷新日程数据
     *
     * @param isFilterReminderTime 是否要过滤掉过期的提示
     */
    @JvmStatic
    fun refreshScheduleData(isFilterReminderTime: Boolean): List<ScheduleReminderEvent> {
        // When isFilterReminderTime is set, this also sends key_is_filter_reminder_expired and
        // asks for day 0 to 0; otherwise it asks for day 1 to 1. Missing or empty data returns an
        // empty list before any parsing. Parsed events go through filterValidEvents, and any error
        // is logged and gives an empty list.
        try {
            val bundle = Bundle()

            if (isFilterReminderTime) {
                bundle.putBoolean("key_is_filter_reminder_expired", true)
                bundle.putInt("key_param_calendar_start_day", 0)
                bundle.putInt("key_param_calendar_end_day", 0)
            } else {
                bundle.putInt("key_param_calendar_start_day", 1)
                bundle.putInt("key_param_calendar_end_day", 1)
            }
            bundle.putBoolean("key_param_calendar_need_extended", false)
            bundle.putBoolean("key_param_calendar_need_reminder", false)
            val result = PAApplication.instance.contentResolver.call(
                "com.xiaomi.zalneza.intention.AssistantContentProvider",
                "getCalendarEvent",
                null,
                bundle
            )
            val message = result?.getString("message")
            AppLog.debug(TAG, "refreshScheduleData result = $result , message = $message")
            var data: String? = null
            if (result != null) {
                data = result.getString("data")
            }
            AppLog.debug(TAG, "refreshScheduleData data = $data")
            if (data.isNullOrEmpty()) {
                data = ""
            }
            if (TextUtils.isEmpty(data)) {
                return ArrayList<ScheduleReminderEvent>()
            }
            val typeToken = object : TypeToken<MutableList<ScheduleReminderEvent>>() {
            }
            val eventItems: MutableList<ScheduleReminderEvent> =
                Gson().fromJson(data, typeToken.type)

            val sortedList = filterValidEvents(eventItems)
            return sortedList
        } catch (e: Exception) {
            AppLog.errorWithException(TAG, "refreshScheduleData error ", e)
        }
        return ArrayList<ScheduleReminderEvent>()
    }

    /**
     * 设置日历事件为已标记
     *
     * @param eventId 日历事件id
     * @param calId   日历id
     * @param start   日历开始时间
     */
    @JvmStatic
    fun setCalendarEventChecked(eventId: String, calId: String, start: String) {
        // Sends the three identifiers as strings to the provider's setCalendarEventChecked method.
        // The returned Bundle is only logged, and failures are logged and swallowed, so callers
        // get no sign of success.
        try {
            val bundle = Bundle()
            bundle.putString("eventId", eventId)
            bundle.putString("calId", calId)
            bundle.putString("start", start)
            val result = PAApplication.instance.contentResolver.call(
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
}
