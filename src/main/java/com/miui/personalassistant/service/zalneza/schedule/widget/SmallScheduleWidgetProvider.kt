/*
 * Drives a small home-screen schedule widget, turning incoming intention data into a stored
 * ScheduleWidgetData, drawing it, and reacting to taps on it. handleIntentData builds or refreshes
 * the data, persists it through the schedule widget DAO and places it in widgetData.data.
 * onWidgetUpdated then paints either a permission guide card or up to three schedule rows, based
 * on the guide flag kept under guideCardKey. Taps come back through loadCardData as request codes
 * that open the calendar, open one event, tick an event off, or ask for calendar permission. The
 * item handlers reload the cached data from the database when widgetData.data is null, then check
 * the tapped index and event payload against the live list before acting.
 */
package com.miui.personalassistant.service.zalneza.schedule.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import android.view.View
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.service.zalneza.common.communication.PermissionType
import com.miui.personalassistant.service.zalneza.common.db.AppDatabase
import com.miui.personalassistant.service.zalneza.common.entity.intention.IntentionData
import com.miui.personalassistant.service.zalneza.common.ui.BaseRemoteView
import com.miui.personalassistant.service.zalneza.common.ui.BaseWidgetProvider
import com.miui.personalassistant.service.zalneza.common.util.AppCoroutineScopes
import com.miui.personalassistant.service.zalneza.common.util.JsonUtils
import com.miui.personalassistant.service.zalneza.common.util.LaunchUtils
import com.miui.personalassistant.service.zalneza.schedule.entity.ReportCalendar
import com.miui.personalassistant.service.zalneza.schedule.entity.ScheduleReminderEvent
import com.miui.personalassistant.service.zalneza.schedule.entity.ScheduleWidgetData
import com.miui.personalassistant.utils.AppLog
import com.miui.personalassistant.utils.DebugLog
import com.miui.personalassistant.utils.GsonUtils
import com.miui.personalassistant.utils.IntentUtils2
import com.miui.personalassistant.utils.PackageUtils2
import com.miui.personalassistant.utils.PreferenceUtils
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import miui.accounts.ExtraAccountManager
import prefs.DataStoreWriter
import app.zalneza.util.ScheduleRemindHelper
import report.ClickReport
import java.util.Calendar

class SmallScheduleWidgetProvider : BaseWidgetProvider<ScheduleWidgetData>() {

    /**
     * Guards the check-off flow so a second check is rejected while one is running; it is set only
     * inside the inner coroutine and cleared after the second redraw, so the window covers the 300
     * ms delay and the calendar write.
     */
    private var isClickInProgress = false
    private val widgetLogTag = "ZalneZa_SmallScheduleWidgetProvider"
    /**
     * Key of the boolean that selects the guide card over the schedule list; handleIntentData
     * writes it and both createRemoteView and onWidgetUpdated read it.
     */
    private val guideCardKey = "is_show_schedule_guide_card"

    override fun getWidgetName(): String {
        return SmallScheduleWidgetProvider::class.java.simpleName
    }

    /**
     * Picks the layout once per remote view: the 2x2 guide layout when the guide flag is set,
     * otherwise the 2x2 schedule layout.
     */
    override fun createRemoteView(context: Context): BaseRemoteView {
        val isShowGuide = PreferenceUtils.getBoolean(guideCardKey)
        Log.i(widgetLogTag, "onCreateRemoteView isShowGuide = $isShowGuide")
        if (isShowGuide) {
            return ScheduleGuideRemoteView(
                context,
                SmallScheduleWidgetProvider::class.java.name,
                R.layout.pa_widget_schedule_guide_2x2
            )
        }
        return ScheduleRemoteView(
            context,
            SmallScheduleWidgetProvider::class.java.name,
            R.layout.pa_widget_schedule_2x2
        ).apply {
            // The schedule view's tag is set to an empty string here and is later used as the log
            // tag inside onWidgetUpdated.
            tag = ""
        }
    }

    /**
     * Builds the widget data for an incoming intention and stores it in widgetData.data; only the
     * normal paths also insert it into the database, while the education path returns early
     * without persisting.
     */
    override fun handleIntentData(
        appWidgetIds: IntArray,
        intentDataStr: String,
        intentionData: IntentionData
    ) {
        try {
            AppLog.info(widgetLogTag, "refreshWidgetData intentDataStr:$intentDataStr")
            // An empty string or a bare empty JSON object both fall back to today's schedule under
            // DEFAULT_INSTANCE_ID, so a widget with no intention still shows content.
            val scheduleWidgetData = if (TextUtils.isEmpty(intentDataStr) || "{}" == intentDataStr) {
                // 默认显示今日日程
                ScheduleWidgetData(
                    DEFAULT_INSTANCE_ID,
                    PAApplication.appContext
                        .getString(R.string.pa_widget_schedule_today),
                    ScheduleRemindHelper.refreshScheduleData(true)
                )
            } else {
                // The education topic switches the widget into guide mode, which onWidgetUpdated
                // draws as the permission card instead of the list.
                val isScheduleEducation =
                    intentionData.extraInfo.topicName == "schedule.schedule_education.schedule_education"
                if (isScheduleEducation) {
                    // 副作用，写入日程引导卡状态显示状态key
                    DataStoreWriter.putBoolean(guideCardKey, true)
                    // Guide mode needs no events, so an empty list is stored and the method
                    // returns before the database insert below.
                    widgetData.data = ScheduleWidgetData(
                        intentionData.instanceId,
                        PAApplication.appContext.getString(R.string.pa_feature_recomm_schedule_page_title),
                        mutableListOf()
                    )
                    return
                } else {
                    // 副作用，写入日程引导卡状态显示状态key
                    DataStoreWriter.putBoolean(guideCardKey, false)
                }
                // The title slot is used when present, otherwise the localized today title; the
                // cast means a non-string slot value throws and is caught below as an error.
                val title = (intentionData.slots["title"] ?: PAApplication.appContext
                    .getString(R.string.pa_widget_schedule_today)) as String
                val isTomorrow = intentionData.slots[""] == "true"
                ScheduleWidgetData(
                    intentionData.instanceId,
                    title,
                    ScheduleRemindHelper.refreshScheduleData(isTomorrow)
                )
            }
            // Persisting before publishing lets the click handlers recover this same record
            // through queryWidgetData when widgetData.data has been cleared.
            AppDatabase.getInstance().scheduleWidgetDao().insert(scheduleWidgetData)
            widgetData.data = scheduleWidgetData
        } catch (e: Exception) {
            // Any failure marks the widget data as errored with the full stack trace, while
            // leaving widgetData.data as it was before the call.
            Log.e(
                widgetLogTag,
                "refreshWidgetData error",
                e
            )
            widgetData.status = "error"
            widgetData.errorContent = e.stackTraceToString()
        }
    }

    /**
     * Dispatches a widget tap by its request code; each branch reports the outcome through
     * clickTracker, and the item branches run on the IO scope because they may hit the database
     * and calendar.
     */
    override fun loadCardData(context: Context, intent: Intent, clickTracker: ClickReport) {
        // Missing extras default to 0, so an intent without request_code falls into the empty else
        // branch and does nothing.
        val requestCode: Int = intent.getIntExtra("request_code", 0)
        val appWidgetId: Int = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0)
        val instanceId = intent.getStringExtra("instance_id")
        // The tapped row's position comes from the index extra, not from the request code, and
        // defaults to DEFAULT_INDEX (0).
        val eventIndex = intent.getIntExtra("index", DEFAULT_INDEX)
        // JSON of the event the widget showed at the tapped row; it is decoded below and compared
        // with the live list to detect a stale widget.
        val finaDataContent = intent.getStringExtra("dataContent")
        val logD = { it: String ->
            Log.i(widgetLogTag, it)
        }
        logD("onRemoteViewClick requestCode = $requestCode")
        when (requestCode) {
            // 更多日程或卡片背景点击
            4000,
            2000 -> {
                // Both the more-items label and the card background open the calendar app through
                // a search intent parsed from an intent URI.
                val intent1 = Intent.parseUri(
                    "intent:#Intent;action=android.intent.action.SEARCH;launchFlags=0x10000000;package=com.android.calendar;end",
                    Intent.URI_INTENT_SCHEME
                )
                // When no activity can handle the intent, the user is sent to the install flow for
                // the calendar package instead, with the instance id or an empty string.
                if (IntentUtils2.canIntentBeResolved(context, intent1)) {
                    intent1.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    context.startActivity(intent1)
                    clickTracker.clickContent = ""
                    clickTracker.report()
                } else {
                    logD("onRemoteViewClick canIntentBeResolved == false")
                    LaunchUtils.startJumpInstallActivity(
                        context,
                        "com.android.calendar",
                        "",
                        "widget",
                        instanceId ?: ""
                    )
                    clickTracker.clickContent = ""
                    clickTracker.report()
                }
            }
            // 日程项点击
            in 4051 until 4101 -> {
                AppCoroutineScopes.ioScope.launch {
                    if (widgetData.data == null) {
                        // A cold provider has no cached data, so it is reloaded from the database
                        // by instance id; this needs the instance_id extra to be present.
                        widgetData.data = queryWidgetData(instanceId!!)
                    }
                    widgetData.data?.apply {
                        val code: Int = eventIndex
                        // The event list is rebuilt from the data before validation, so the index
                        // is checked against what the data currently holds rather than what was
                        // drawn.
                        this.scheduleReminderEvent = ScheduleRemindHelper.getEventItems(this)
                        logD("handleEventItemClicked index = $code, eventItems = ${this.scheduleReminderEvent?.map { ReportCalendar(it.calID,  it.eventID, it.rRule, it.startTime, it.endTime)}}")
                        clickTracker.clickType = "button"
                        clickTracker.clickContent = ""
                        if (scheduleReminderEvent.isNullOrEmpty()) {
                            Log.i(
                                widgetLogTag,
                                "handleEventItemClicked click scheduleData is empty"
                            )
                            clickTracker.status = "error"
                            clickTracker.errorMessage =
                                "handleEventItemClicked click scheduleData is empty"
                            clickTracker.report()
                            return@apply
                        }

                        // An index past the end means the drawn widget is out of date, so it is
                        // redrawn and the tap is reported as an error instead of opening anything.
                        if (code >= this.scheduleReminderEvent!!.size) {
                            Log.i(
                                widgetLogTag,
                                "handleEventItemClicked click index illegality"
                            )
                            val mAppWidgetManager = AppWidgetManager.getInstance(context)
                            updateRemoteViews(context, mAppWidgetManager, intArrayOf(appWidgetId))
                            clickTracker.status = "error"
                            clickTracker.errorMessage =
                                "handleEventItemClicked click index illegality"
                            clickTracker.report()
                        } else {
                            // An empty payload becomes a default event; any event whose eventID is
                            // 0 is then treated as missing payload and triggers a redraw.
                            val eventCache =
                                if (TextUtils.isEmpty(finaDataContent))
                                    ScheduleReminderEvent()
                                else GsonUtils.GSON.fromJson(
                                    finaDataContent,
                                    ScheduleReminderEvent::class.java
                                )
                            if (eventCache.eventID == 0L) {
                                Log.i(
                                    widgetLogTag,
                                    "handleEventItemClicked finaDataContent is NULL"
                                )
                                val mAppWidgetManager = AppWidgetManager.getInstance(context)
                                updateRemoteViews(
                                    context,
                                    mAppWidgetManager,
                                    intArrayOf(appWidgetId)
                                )
                                clickTracker.status = "error"
                                clickTracker.errorMessage =
                                    "handleEventItemClicked finaDataContent is NULL"
                                clickTracker.report()
                            } else {
                                val cacheEvent = this.scheduleReminderEvent!![code]
                                // The event at that position must match the tapped payload by both
                                // id and title; for example, if an earlier row was checked off and
                                // removed, row 1 now holds a different event and the widget is
                                // refreshed instead.
                                if (cacheEvent.eventID != eventCache.eventID
                                    || cacheEvent.title != eventCache.title
                                ) {
                                    Log.i(
                                        widgetLogTag,
                                        "handleEventItemClicked eventId || title illegality"
                                    )
                                    val mAppWidgetManager =
                                        AppWidgetManager.getInstance(context)
                                    updateRemoteViews(
                                        context,
                                        mAppWidgetManager,
                                        intArrayOf(appWidgetId)
                                    )
                                    clickTracker.status = "error"
                                    clickTracker.errorMessage =
                                        "handleEventItemClicked eventId || title illegality"
                                    clickTracker.report()
                                } else {
                                    try {
                                        // Opening an event needs the calendar package itself;
                                        // without it the install flow is started and the click is
                                        // reported with no error status.
                                        if (!PackageUtils2.isPackageInstalled(
                                                context,
                                                "com.android.calendar"
                                            )
                                        ) {
                                            LaunchUtils.startJumpInstallActivity(
                                                context,
                                                "com.android.calendar",
                                                "",
                                                "widget",
                                                instanceId ?: ""
                                            )
                                            logD("onRemoteViewClick canIntentBeResolved == false")
                                            clickTracker.clickType = ""
                                            clickTracker.clickContent = ""
                                            clickTracker.report()
                                        } else {
                                            val intent2 = Intent()
                                            val timeMillis =
                                                this.scheduleReminderEvent!![code].startTime
                                            intent2.setPackage("com.android.calendar")
                                            intent2.action = "com.android.calendar.main.views"
                                            intent2.data =
                                                Uri.parse("calendar://com.android.calendar/view/1")
                                            intent2.flags =
                                                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                                            //setting beginOfDate
                                            val beginOfDate = Calendar.getInstance().apply {
                                                timeInMillis = timeMillis
                                                set(Calendar.HOUR_OF_DAY, 0)
                                                set(Calendar.MINUTE, 0)
                                                set(Calendar.SECOND, 0)
                                                set(Calendar.MILLISECOND, 0)
                                            }.timeInMillis
                                            logD("beginOfDate = $beginOfDate")
                                            intent2.putExtra("beginTime", beginOfDate)
                                            context.startActivity(intent2)
                                            clickTracker.clickType = ""
                                            clickTracker.clickContent = ""
                                            clickTracker.report()
                                        }
                                    } catch (e: Exception) {
                                        // A failed launch is only logged; no click report is sent
                                        // on this path.
                                        Log.e(widgetLogTag, "startCalendar error", e)
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // 日程项勾选
            in 4001 until 4051 -> {
                AppCoroutineScopes.ioScope.launch {
                    if (widgetData.data == null) {
                        widgetData.data = queryWidgetData(instanceId!!)
                    }
                    widgetData.data?.apply {
                        val index: Int = eventIndex
                        DebugLog.debug(widgetLogTag, "handleEventItemChecked widgetData = $this , index = $index")
                        // A check tapped while the previous one is still between its two redraws
                        // is rejected and reported, so two removals never interleave on the same
                        // list.
                        if (isClickInProgress) {
                            Log.i(
                                widgetLogTag,
                                "handleEventItemChecked last click is not end"
                            )
                            clickTracker.clickType = "button"
                            clickTracker.clickContent = ""
                            clickTracker.status = "error"
                            clickTracker.errorMessage =
                                "handleEventItemChecked last click is not end"
                            clickTracker.report()
                        } else {
                            this.scheduleReminderEvent = ScheduleRemindHelper.getEventItems(this)
                            Log.i(
                                widgetLogTag,
                                "handleEventItemChecked index = $index , scheduleReminderEvent.length = ${this.scheduleReminderEvent!!.size}"
                            )
                            if (this.scheduleReminderEvent.isNullOrEmpty()) {
                                Log.i(
                                    widgetLogTag,
                                    "handleEventItemChecked click scheduleData is empty"
                                )
                                clickTracker.clickType = "button"
                                clickTracker.clickContent = ""
                                clickTracker.status = "error"
                                clickTracker.errorMessage =
                                    "handleEventItemChecked click scheduleData is empty"
                                clickTracker.report()
                            } else if (index >= this.scheduleReminderEvent!!.size) {
                                Log.i(
                                    widgetLogTag,
                                    "handleEventItemChecked click index illegality"
                                )
                                val mAppWidgetManager = AppWidgetManager.getInstance(context)
                                updateRemoteViews(context, mAppWidgetManager, intArrayOf(appWidgetId))
                                clickTracker.clickType = "button"
                                clickTracker.clickContent = ""
                                clickTracker.status = "error"
                                clickTracker.errorMessage =
                                    "handleEventItemChecked click index illegality"
                                clickTracker.report()
                            } else {
                                val eventCache =
                                    if (TextUtils.isEmpty(finaDataContent))
                                        ScheduleReminderEvent()
                                    else GsonUtils.GSON.fromJson(
                                        finaDataContent,
                                        ScheduleReminderEvent::class.java
                                    )
                                if (eventCache.eventID == 0L) {
                                    Log.i(
                                        widgetLogTag,
                                        "handleEventItemChecked finaDataContent is NULL"
                                    )
                                    val mAppWidgetManager = AppWidgetManager.getInstance(context)
                                    updateRemoteViews(
                                        context,
                                        mAppWidgetManager,
                                        intArrayOf(appWidgetId)
                                    )
                                    clickTracker.clickType = "button"
                                    clickTracker.clickContent = ""
                                    clickTracker.status = "error"
                                    clickTracker.errorMessage =
                                        "handleEventItemChecked finaDataContent is NULL"
                                    clickTracker.report()
                                } else {
                                    // The live event must still match the payload by id and title
                                    // before it is modified, so a tap on an outdated row never
                                    // checks off a different event.
                                    val cacheEvent = this.scheduleReminderEvent!![index]
                                    if (cacheEvent.eventID != eventCache.eventID
                                        || cacheEvent.title != eventCache.title
                                    ) {
                                        Log.i(
                                            widgetLogTag,
                                            "handleEventItemChecked eventId || title illegality"
                                        )
                                        val mAppWidgetManager =
                                            AppWidgetManager.getInstance(context)
                                        updateRemoteViews(
                                            context,
                                            mAppWidgetManager,
                                            intArrayOf(appWidgetId)
                                        )
                                        clickTracker.clickType = "button"
                                        clickTracker.clickContent = ""
                                        clickTracker.status = "error"
                                        clickTracker.errorMessage =
                                            "handleEventItemChecked eventId || title illegality"
                                        clickTracker.report()
                                    } else {
                                        logD("handleEventItemChecked index = $index, title = ${cacheEvent.title}eventItems = ${this.scheduleReminderEvent?.map { ReportCalendar(it.calID,  it.eventID, it.rRule, it.startTime, it.endTime) }}")
                                        // Runs the check-off as its own coroutine: mark checked,
                                        // persist, redraw so the tick shows, wait 300 ms, write
                                        // the check to the calendar, drop the row, persist again
                                        // and redraw without it.
                                        AppCoroutineScopes.ioScope.launch {
                                            isClickInProgress = true
                                            scheduleReminderEvent!![index].let {
                                                it.checked = true
                                                AppDatabase.getInstance().scheduleWidgetDao()
                                                    .insert(this@apply)
                                                val mAppWidgetManager =
                                                    AppWidgetManager.getInstance(context)
                                                updateRemoteViews(
                                                    context,
                                                    mAppWidgetManager,
                                                    intArrayOf(appWidgetId)
                                                )
                                                // The pause keeps the checked state visible before
                                                // the row disappears on the second redraw.
                                                delay(300)
                                                ScheduleRemindHelper.setCalendarEventChecked(
                                                    it.eventID.toString(),
                                                    it.calID.toString(),
                                                    it.startTime.toString()
                                                )
                                                (scheduleReminderEvent as MutableList<ScheduleReminderEvent>?)?.removeAt(index)
                                                // Persisting after removal keeps the database copy
                                                // in step, so a later reload through queryWidgetData
                                                // does not bring the checked event back.
                                                AppDatabase.getInstance().scheduleWidgetDao()
                                                    .insert(this@apply)
                                                logD("setItemChecked after remove eventItems = ${this@apply.scheduleReminderEvent?.map { ReportCalendar(it.calID,  it.eventID, it.rRule, it.startTime, it.endTime) }}")
                                                updateRemoteViews(
                                                    context,
                                                    mAppWidgetManager,
                                                    intArrayOf(appWidgetId)
                                                )
                                            }
                                            isClickInProgress = false
                                            clickTracker.clickType = "button"
                                            clickTracker.clickContent = ""
                                            clickTracker.report()
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // 申请日历读写权限
            4101 -> {
                // Both the guide card's button and its background send this code, which asks for
                // calendar read and write permission.
                requestPermission(context, PermissionType.READ_WRITE_CALENDAR)
            }
            else -> {
            }
        }
    }

    /**
     * 刷新卡片视图
     */
    override fun onWidgetUpdated(appWidgetId: Int) {
        // Draws the widget from widgetData.data; with no data nothing is drawn, and the guide flag
        // chooses which view type remoteView is cast to.
        val isShowGuide = PreferenceUtils.getBoolean(guideCardKey)
        widgetData.data?.let { data ->
           if (isShowGuide) {
                (remoteView as ScheduleGuideRemoteView).apply {
                    // The guide card has only one action, so the button and the whole background
                    // both map to the permission request code.
                    setClickPendingIntent(appWidgetId, R.id.btn1_ll, 4101, true)
                    setClickPendingIntent(appWidgetId, android.R.id.background, 4101, true)
                }
           } else {
               (remoteView as ScheduleRemoteView).apply {
                   // The title is shown only when non-empty, leaving the layout's default
                   // visibility otherwise.
                   if (data.title?.isNotEmpty() == true) {
                       setViewVisibility(R.id.title, View.VISIBLE)
                       setTextViewText(R.id.title, data.title!!)
                   }
                   if (!data.scheduleReminderEvent.isNullOrEmpty()) {
                       // Set to true as soon as any event belongs to the local account or to the
                       // system account from ExtraAccountManager, which hides the reminder tip and
                       // shows the title.
                       var isAllExportReminder = false
                       for (event in data.scheduleReminderEvent!!) {
                           val accountName = event.accountName
                           val accountType = event.accountType
                           val xmLocalGtXmAccount =
                               ExtraAccountManager.getXiaomiAccount(PAApplication.appContext)
                           // The local account is matched by its fixed name and LOCAL type; the
                           // system account is matched by its name together with the type literal
                           // in the condition.
                           if (("account_name_local" == accountName && "LOCAL" == accountType) // 本地账户
                               || (xmLocalGtXmAccount != null && accountName == xmLocalGtXmAccount.name && "" == accountType) // 小米账户
                           ) {
                               isAllExportReminder = true
                               break
                           }
                       }
                       // 存在本地或小米账户的日程时，隐藏提示并显示标题
                       if (isAllExportReminder) {
                           setViewVisibility(R.id.reminder_check_tip, View.GONE)
                           setViewVisibility(R.id.title, View.VISIBLE)
                       }
                   }
                   // Items are read from the data again here; their count decides between the
                   // empty state, a full list of up to three rows, or two rows plus a more label.
                   val eventItems = ScheduleRemindHelper.getEventItems(data)
                   Log.i(tag, "setScheduleContent eventItems length = ${eventItems.size}")
                   var showItems: List<ScheduleReminderEvent> = eventItems
                   // With more than three events only two rows are shown and the label counts the
                   // rest; for example 5 events show 2 rows and format the label with 3, 4 events
                   // show 2 rows and format it with 2, while exactly 3 events show all three rows
                   // and hide the label.
                   if (eventItems.size > 3) {
                       setViewVisibility(R.id.more_schedule, View.VISIBLE)
                       val string =
                           PAApplication.appContext.getString(R.string.pa_widget_schedule_remind_more_item)
                       setTextViewText(
                           R.id.more_schedule, String.format(
                               string,
                               eventItems.size - 2
                           )
                       )
                       // The more label uses code 4000, which loadCardData handles the same way as
                       // a background tap by opening the calendar.
                       setClickPendingIntent(appWidgetId, R.id.more_schedule, 4000, true)
                       showItems = eventItems.subList(0, 2)
                   } else {
                       setViewVisibility(R.id.more_schedule, View.GONE)
                   }
                   Log.i(
                       tag,
                       "setScheduleContent showItem length = ${showItems.size}"
                   )
                   // With no events the list is hidden and the finished image and text are shown;
                   // the follow-up runs on the IO scope so drawing is not held up.
                   if (eventItems.isEmpty()) {
                       setViewVisibility(R.id.reminder_list_view, View.GONE)
                       // 显示图片及文案
                       setViewVisibility(R.id.img_task_finish, View.VISIBLE)
                       val string =
                           PAApplication.appContext.getString(R.string.pa_widget_schedule_remind_item_finish)
                       if (string.isNotEmpty()) {
                           setViewVisibility(R.id.title, View.VISIBLE)
                           setTextViewText(R.id.title, string)
                       }
                       AppCoroutineScopes.ioScope.launch { notifyScheduleCardCompletedAfterDelay(this@apply, data) }
                   } else {
                       // Starts as true and is cleared if any shown row belongs to the local or
                       // system account; the result is passed into every row binding.
                       var isAllExportReminder = true
                       for (event in showItems) {
                           val accountName = event.accountName
                           val accountType = event.accountType
                           val xmLocalGtXmAccount =
                               ExtraAccountManager.getXiaomiAccount(PAApplication.appContext)
                           if (("account_name_local" == accountName && "LOCAL" == accountType) // 本地账户
                               || (xmLocalGtXmAccount != null && accountName == xmLocalGtXmAccount.name && "" == accountType) // 小米账户
                           ) {
                               isAllExportReminder = false
                           }
                       }
                       Log.i(tag, "isAllExportReminder isAllExport = $isAllExportReminder")
                       setViewVisibility(R.id.reminder_list_view, View.VISIBLE)
                       setViewVisibility(R.id.img_task_finish, View.GONE)
                       // In this branch showItems always holds 1 to 3 events, because longer lists
                       // were cut to 2 above, so these three cases cover every size that can reach
                       // here.
                       when (showItems.size) {
                           1 -> {
                               setViewVisibility(R.id.item_1, View.VISIBLE)
                               setViewVisibility(R.id.item_2, View.GONE)
                               setViewVisibility(R.id.item_3, View.GONE)
                               setViewVisibility(R.id.item_sample, View.GONE)
                               // Each row receives its position and a Gson JSON of its event,
                               // matching the index and dataContent extras that the item handlers
                               // in loadCardData read and compare.
                               bindScheduleItem(
                                   appWidgetId,
                                   0,
                                   showItems[0],
                                   JsonUtils.GSON.toJson(showItems[0]),
                                   R.id.oval_1,
                                   R.id.new_event_1,
                                   R.id.coming_event_1,
                                   R.id.event_1,
                                   R.id.event_checked_1,
                                   R.id.event_new_1,
                                   R.id.checkbox_1,
                                   R.id.time_text_1,
                                   R.id.time_text_expire_1,
                                   R.id.checkbox_container_1,
                                   isAllExportReminder,
                                   data.instanceId
                               )
                           }
                           2 -> {
                               setViewVisibility(R.id.item_1, View.VISIBLE)
                               setViewVisibility(R.id.item_2, View.VISIBLE)
                               setViewVisibility(R.id.item_3, View.GONE)
                               setViewVisibility(R.id.item_sample, View.GONE)
                               bindScheduleItem(
                                   appWidgetId,
                                   0,
                                   showItems[0],
                                   JsonUtils.GSON.toJson(showItems[0]),
                                   R.id.oval_1,
                                   R.id.new_event_1,
                                   R.id.coming_event_1,
                                   R.id.event_1,
                                   R.id.event_checked_1,
                                   R.id.event_new_1,
                                   R.id.checkbox_1,
                                   R.id.time_text_1,
                                   R.id.time_text_expire_1,
                                   R.id.checkbox_container_1,
                                   isAllExportReminder,
                                   data.instanceId
                               )
                               bindScheduleItem(
                                   appWidgetId,
                                   1,
                                   showItems[1],
                                   JsonUtils.GSON.toJson(showItems[1]),
                                   R.id.oval_2,
                                   R.id.new_event_2,
                                   R.id.coming_event_2,
                                   R.id.event_2,
                                   R.id.event_checked_2,
                                   R.id.event_new_2,
                                   R.id.checkbox_2,
                                   R.id.time_text_2,
                                   R.id.time_text_expire_2,
                                   R.id.checkbox_container_2,
                                   isAllExportReminder,
                                   data.instanceId
                               )
                           }
                           3 -> {
                               setViewVisibility(R.id.item_1, View.VISIBLE)
                               setViewVisibility(R.id.item_2, View.VISIBLE)
                               setViewVisibility(R.id.item_3, View.VISIBLE)
                               setViewVisibility(R.id.item_sample, View.GONE)
                               bindScheduleItem(
                                   appWidgetId,
                                   0,
                                   showItems[0],
                                   JsonUtils.GSON.toJson(showItems[0]),
                                   R.id.oval_1,
                                   R.id.new_event_1,
                                   R.id.coming_event_1,
                                   R.id.event_1,
                                   R.id.event_checked_1,
                                   R.id.event_new_1,
                                   R.id.checkbox_1,
                                   R.id.time_text_1,
                                   R.id.time_text_expire_1,
                                   R.id.checkbox_container_1,
                                   isAllExportReminder,
                                   data.instanceId
                               )
                               bindScheduleItem(
                                   appWidgetId,
                                   1,
                                   showItems[1],
                                   JsonUtils.GSON.toJson(showItems[1]),
                                   R.id.oval_2,
                                   R.id.new_event_2,
                                   R.id.coming_event_2,
                                   R.id.event_2,
                                   R.id.event_checked_2,
                                   R.id.event_new_2,
                                   R.id.checkbox_2,
                                   R.id.time_text_2,
                                   R.id.time_text_expire_2,
                                   R.id.checkbox_container_2,
                                   isAllExportReminder,
                                   data.instanceId
                               )
                               bindScheduleItem(
                                   appWidgetId,
                                   2,
                                   showItems[2],
                                   JsonUtils.GSON.toJson(showItems[2]),
                                   R.id.oval_3,
                                   R.id.new_event_3,
                                   R.id.coming_event_3,
                                   R.id.event_3,
                                   R.id.event_checked_3,
                                   R.id.event_new_3,
                                   R.id.checkbox_3,
                                   R.id.time_text_3,
                                   R.id.time_text_expire_3,
                                   R.id.checkbox_container_3,
                                   isAllExportReminder,
                                   data.instanceId
                               )
                           }
                       }
                   }
                   // 设置小部件的点击事件
                   setClickPendingIntent(appWidgetId, android.R.id.background, 2000, true)
               }

           }
        }
    }

    /**
     * Returns the first stored row for the instance; it needs at least one row to exist, since
     * indexing an empty result throws inside the calling coroutine.
     */
    private fun queryWidgetData(instanceId: String): ScheduleWidgetData {
        val query = AppDatabase.getInstance().scheduleWidgetDao().query(instanceId)
        Log.i(widgetLogTag, "refreshWidgetData instanceId = $instanceId , query.size = ${query.size}")
        return query[0]!!
    }

    companion object {
        /**
         * Default row position used when a click intent carries no index extra.
         */
        const val DEFAULT_INDEX = 0
        /**
         * Instance id used for the default today widget built when the intention data is empty.
         */
        const val DEFAULT_INSTANCE_ID = "all_day_schedule_reminder"
    }
}
