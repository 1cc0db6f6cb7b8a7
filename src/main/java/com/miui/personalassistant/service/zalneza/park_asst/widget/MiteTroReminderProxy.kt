/*
 * Runs the parking-reminder widget. It loads the stored card from preferences, builds fresh card
 * data from an intention's slots, first period and schedule events, draws that data into a
 * MiteTroReminderRemoteView, and routes taps by request code. refreshWidgetData fetches the
 * intention by id and falls back to the one passed in. When the parking location has no address
 * description, it also starts an asynchronous pull whose PullParkLocationCallback rebuilds the
 * data and updates the widgets. cardStatusMap is the shared state: refreshWidgetData clears it and
 * marks a card 1, the callback sets 2 or 3, and onUpdateRemoteView reads it to choose the
 * subtitle.
 */
package com.miui.personalassistant.service.zalneza.park_asst.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Bundle
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.service.zalneza.anniversary.widget.AnniversaryLogHelper
import com.miui.personalassistant.service.zalneza.common.communication.AppMsgBridge
import com.miui.personalassistant.service.zalneza.common.entity.intention.IntentionData
import com.miui.personalassistant.service.zalneza.common.entity.intention.IntentionPeriod
import com.miui.personalassistant.service.zalneza.common.ui.BaseRemoteView
import com.miui.personalassistant.service.zalneza.common.util.AppInstallChecker
import com.miui.personalassistant.service.zalneza.common.util.CoroutineScopes
import com.miui.personalassistant.service.zalneza.common.util.JsonHelper
import com.miui.personalassistant.service.zalneza.common.util.ListUtils
import com.miui.personalassistant.service.zalneza.common.util.MapLaunchUtils
import com.miui.personalassistant.service.zalneza.common.util.Utils
import com.miui.personalassistant.service.zalneza.park_asst.entity.BaseMiteTroWidgetData
import com.miui.personalassistant.service.zalneza.park_asst.entity.MiteTroReminderWidgetData
import com.miui.personalassistant.service.zalneza.park_asst.entity.ParkingStatusData
import com.miui.personalassistant.service.zalneza.schedule.entity.ScheduleReminderEvent
import com.miui.personalassistant.utils.AppLog
import zalneza.mitetro.MiteTroLocationHelper
import app.zalneza.schedule.ScheduleReminderHelper
import app.privacy.PreferenceStore
import torrolix.DataStoreWriter
import report.ClickTracker
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Date

/**
 * 停车智能推荐卡片逻辑
 */
open class MiteTroReminderProxy : BaseMiteTroWidgetProviderProxy<BaseMiteTroWidgetData?>() {
    
    // cardId -> 停车位置描述拉取状态：1 拉取中，2 成功，3 失败
    val cardStatusMap: LinkedHashMap<String, Int> = LinkedHashMap()
    
    /**
     * buildWidgetData writes this value into every record it builds, so each card carries
     * TOPIC_NAME.
     */
    override val topicName: String get() = TOPIC_NAME

    /**
     * onUpdateRemoteView casts its view back to MiteTroReminderRemoteView, so this must keep
     * returning that type.
     */
    final override fun createRemoteView(context: Context, widgetName: String): BaseRemoteView {
        return MiteTroReminderRemoteView(context, widgetName)
    }
    
    /**
     * 加载 widget 数据
     */
    final override fun loadWidgetData(): BaseMiteTroWidgetData? {
        // A missing key becomes an empty string; Gson returns null for empty input, so this method
        // returns null when nothing is stored yet.
        val infoJson = PreferenceStore.prefs.getString("park_asst_info") ?: ""
        // The same key is written by the done-click branch below, which stores the whole
        // MiteTroReminderWidgetData as JSON.
        return JsonHelper.GSON.fromJson(infoJson, MiteTroReminderWidgetData::class.java)
    }
    
    /**
     * 处理 RemoteView 点击事件
     */
    final override fun onRemoteViewClick(
        context: Context,
        intent: Intent,
        widgetData: BaseMiteTroWidgetData?,
        provider: SmallMiteTroWidgetProvider,
        clickTracker: ClickTracker
    ) {
        // Missing extras default to 0, which falls in no branch and ends at the else log.
        val requestCode = intent.getIntExtra("request_code", 0)
        val widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0)
        AppLog.info(TAG, "onRemoteViewClick requestCode=$requestCode, widgetId=$widgetId")
        // A safe cast, so data of another subtype becomes null; each branch that needs the data
        // checks for null itself.
        val reminderWidgetData = widgetData as? MiteTroReminderWidgetData
        when {
            // `until` excludes its upper bound, so each range covers 50 codes: 5021 through 5070
            // open the camera, and 5071 starts the end branch.
            requestCode in 5021 until 5071 -> {
                AppLog.info(TAG, "handleStartPhotoRecord")
                AppLog.info(TAG, "evokeApp packageName=com.android.camera")
                try {
                    // Returns null when the camera package has no launch activity; that case is
                    // reported as an error below.
                    val launchIntent = context.packageManager.getLaunchIntentForPackage("com.android.camera")
                    // A new-task flag is needed because this context is not guaranteed to be an
                    // Activity.
                    launchIntent?.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    if (launchIntent != null) {
                        context.startActivity(launchIntent)
                        clickTracker.clickType = "button"
                        clickTracker.clickContent = "拍照记"
                        clickTracker.report()
                    } else {
                        AppLog.error(TAG, "evokeApp failed")
                        clickTracker.clickType = "button"
                        clickTracker.clickContent = "拍照记"
                        clickTracker.status = "error"
                        clickTracker.errorMessage = "intent is null"
                        clickTracker.report()
                    }
                } catch (e: Exception) {
                    AppLog.errorWithException(TAG, "evokeApp error", e)
                    clickTracker.clickType = "button"
                    clickTracker.clickContent = "拍照记"
                    clickTracker.status = "error"
                    // message can be null; toString then records the text "null".
                    clickTracker.errorMessage = e.message.toString()
                    clickTracker.report()
                }
            }
            // The click is reported before the async work starts. Without widget data, nothing
            // beyond the report happens.
            requestCode in 5071 until 5121 -> {
                AnniversaryLogHelper.log(widgetId, "handleEndMiteTro widgetId=", TAG)
                clickTracker.clickType = "button"
                clickTracker.clickContent = "结束"
                clickTracker.report()
                if (reminderWidgetData != null) {
                    // notifyMiteTroEnd runs on the IO scope, so this click handler returns without
                    // waiting for it.
                    CoroutineScopes.ioScope.launch {
                        notifyMiteTroEnd(
                            reminderWidgetData,
                            provider,
                            context,
                            widgetId,
                            widgetData
                        )
                    }
                }
            }
            // Navigation back to the parked car needs coordinates from the widget data, so a null
            // record is reported as an error and the handler returns.
            requestCode == 5002 -> {
                AppLog.info(TAG, "handleMiteTroFindCar")
                if (reminderWidgetData == null) {
                    AppLog.error(TAG, "handleMiteTroFindCar failed widgetData is null")
                    clickTracker.clickType = "button"
                    clickTracker.clickContent = "导航"
                    clickTracker.status = "error"
                    clickTracker.errorMessage = "widgetData is null"
                    clickTracker.report()
                    return
                }
                val lon =
                    MiteTroLocationHelper.getLongitude(
                        reminderWidgetData
                    )
                val lat =
                    MiteTroLocationHelper.getLatitude(
                        reminderWidgetData
                    )
                // Both plain and GCJ-02 pairs are read because each map app below gets a different
                // pair.
                val lonGcj02 =
                    MiteTroLocationHelper.getLongitudeGcj02(
                        reminderWidgetData
                    )
                val latGcj02 =
                    MiteTroLocationHelper.getLatitudeGcj02(
                        reminderWidgetData
                    )
                // 优先使用高德地图
                if (AppInstallChecker.isAppInstalled(context, "com.autonavi.minimap")) {
                    AppLog.info(TAG, "handleMiteTroFindCar gaode map is installed")
                    // The Gaode launcher is given the GCJ-02 pair, latitude first.
                    MapLaunchUtils.startGaodeMap(context, latGcj02, lonGcj02)
                    clickTracker.clickType = "button"
                    clickTracker.clickContent = "导航"
                    clickTracker.report()
                } else if (AppInstallChecker.isAppInstalled(context, "com.baidu.BaiduMap")) {
                    AppLog.info(TAG, "handleMiteTroFindCar baidu map is installed")
                    // The Baidu launcher is given the pair from getLatitude and getLongitude, not
                    // the GCJ-02 one.
                    MapLaunchUtils.startBaiduMap(context, lat, lon)
                    clickTracker.clickType = "button"
                    clickTracker.clickContent = "导航"
                    clickTracker.report()
                } else {
                    AppLog.info(
                        TAG,
                        "handleMiteTroFindCar try install defaultPkgName=com.autonavi.minimap"
                    )
                    // With neither map app installed, this opens an install page for the Gaode
                    // package and tags it with the card's instanceId; the click still counts as an
                    // error.
                    MapLaunchUtils.startJumpInstallActivity(
                        context,
                        "com.autonavi.minimap",
                        from = "widget",
                        instanceId = reminderWidgetData.instanceId
                    )
                    clickTracker.clickType = "button"
                    clickTracker.clickContent = "导航"
                    clickTracker.status = "error"
                    clickTracker.errorMessage = "not install nav app"
                    clickTracker.report()
                    return
                }
            }
            // An implicit intent with the gallery category; if no activity matches, startActivity
            // throws and the catch reports the error.
            requestCode == 5004 -> {
                try {
                    val intent = Intent()
                    intent.action="android.intent.action.MAIN"
                    intent.addCategory("android.intent.category.APP_GALLERY")
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    context.startActivity(intent)
                    clickTracker.clickType = "button"
                    clickTracker.clickContent = "查看相册"
                    clickTracker.report()
                } catch (e: Exception) {
                    AppLog.errorWithException(TAG, "handleSeePhoto error", e)
                    clickTracker.clickType = "button"
                    clickTracker.clickContent = "查看相册"
                    clickTracker.status = "error"
                    clickTracker.errorMessage = e.message.toString()
                    clickTracker.report()
                }
            }
            requestCode == 5007 -> {
                AppLog.info(TAG, "handleGetOffReminderContentClick")
                try {
                    // Parses an intent: URI into an explicit SEARCH intent aimed at the calendar
                    // package; a malformed URI or missing app lands in the catch.
                    val intent = Intent.parseUri(
                        "intent:#Intent;action=android.intent.action.SEARCH;launchFlags=0x10000000;package=com.android.calendar;end",
                        Intent.URI_INTENT_SCHEME
                    )
                    // Assigning flags replaces whatever flags were parsed from the URI with
                    // FLAG_ACTIVITY_NEW_TASK alone.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    context.startActivity(intent)
                    clickTracker.clickType = "待办事项"
                    clickTracker.clickContent = "待办事项"
                    clickTracker.report()
                } catch (e: Exception) {
                    AppLog.errorWithException(TAG, "handleGetOffReminderContentClick error", e)
                    clickTracker.clickType = "待办事项"
                    clickTracker.clickContent = "待办事项"
                    clickTracker.status = "error"
                    clickTracker.errorMessage = e.message.toString()
                    clickTracker.report()
                }
            }
            // Fetch position sets a per-card flag, redraws the widget with current data, then
            // pulls the intention on the IO scope. The flag key and data go to
            // NewMiteTroReminderWidgetProxy as the callback.
            requestCode in 5121 until 5171 -> {
                AnniversaryLogHelper.log(widgetId, "handleFetchPosition widgetId=", TAG)
                if (reminderWidgetData != null) {
                    // Example: cardId "c1" gives the key "Park_asst_fetch_position_c1", so each
                    // card has its own flag.
                    val widgetKey = "Park_asst_fetch_position_" + reminderWidgetData.cardId
                    // The flag is written before updateAppWidgets and before the pull starts.
                    DataStoreWriter.putBoolean(widgetKey, true)
                    val appWidgetManager = AppWidgetManager.getInstance(context)
                    provider.updateAppWidgets(
                        context,
                        appWidgetManager,
                        intArrayOf(widgetId),
                        reminderWidgetData
                    )
                    val instanceId = reminderWidgetData.instanceId
                    val callback = NewMiteTroReminderWidgetProxy(
                        widgetData,
                        widgetKey,
                        this,
                        clickTracker,
                        provider,
                        context,
                        widgetId,
                        reminderWidgetData
                    )
                    CoroutineScopes.ioScope.launch {
                        AppMsgBridge.pullIntentionById(instanceId, callback)
                    }
                }
            }
            // Only the report is sent; click type and content are left as the tracker already has
            // them.
            requestCode == 5012 -> {
                Utils.startRecommendationActivity(context, "parking_assistant")
                clickTracker.report()
            }
            // Marking done updates the in-memory record, saves it, redraws, then runs
            // completeGetOffReminder off the main path.
            requestCode in 5171 until 5221 -> {
                AppLog.info(TAG, "handleGetOffReminderDone widgetId=$widgetId, reminderWidgetData=$reminderWidgetData")
                clickTracker.clickType = "待办事项"
                clickTracker.clickContent = "待办事项"
                clickTracker.report()
                if(reminderWidgetData!=null) {
                    // doneStatus 1 is saved under park_asst_info before the redraw, so
                    // loadWidgetData returns the done state afterwards.
                    reminderWidgetData.doneStatus = 1
                    DataStoreWriter.putString("park_asst_info", JsonHelper.GSON.toJson(reminderWidgetData))
                    // updateRemoteViews is given only the widget id, not the record, unlike
                    // updateAppWidgets in the fetch-position branch.
                    provider.updateRemoteViews(context, AppWidgetManager.getInstance(context), intArrayOf(widgetId))
                    CoroutineScopes.ioScope.launch {
                        completeGetOffReminder(
                            reminderWidgetData,
                            reminderWidgetData,
                            provider,
                            context,
                            widgetId
                        )
                    }
                }
            }
            else -> {
                // Codes outside every range are only logged; nothing is reported to the tracker.
                AppLog.error(TAG, "onRemoteViewClick not support requestCode=$requestCode")
            }
        }
    }
    
    /**
     * 画面更新
     */
    final override fun onUpdateRemoteView(
        widgetId: Int,
        remoteView: BaseRemoteView?,
        widgetData: BaseMiteTroWidgetData?
    ) {
        // The log adds this proxy's hashCode, so lines from different proxy instances can be told
        // apart.
        AppLog.info(
            TAG,
            "onUpdateRemoteView widgetData=$widgetData, widgetId=${widgetId}+${hashCode()}"
        )
        val reminderWidgetData = widgetData as? MiteTroReminderWidgetData
        // A hard cast: a null view or one of another type throws here, so callers must pass the
        // view from createRemoteView.
        val view = remoteView as MiteTroReminderRemoteView
        // With null or non-reminder data the view is left as it was.
        if (reminderWidgetData != null) {
            val cardId = reminderWidgetData.cardId
            AppLog.info(TAG, "onUpdateRemoteView cardId=$cardId")
            // actionStatus is worked out once and shared by the subtitle, action, placeholder and
            // background setters, so they agree.
            val actionStatus = MiteTroReminderRemoteView.getActionStatus(reminderWidgetData)
            AppLog.info(TAG, "onUpdateRemoteView actionStatus=$actionStatus")
            view.setTitle(reminderWidgetData)
            // Only status 3, a failed location pull, shows the failure subtitle; 1, 2 or no entry
            // all take the normal path.
            if (cardStatusMap[cardId] != 3) {
                view.setSubTitle(widgetId, reminderWidgetData, actionStatus)
            } else {
                view.showSubTitleFail(widgetId, reminderWidgetData)
            }
            view.setActionView(widgetId, reminderWidgetData, actionStatus)
            view.setPlaceHolderImage(reminderWidgetData, actionStatus)
            view.setBackground(widgetId, reminderWidgetData, actionStatus)
        }
    }
    
    /**
     * 创建 widget 数据
     */
    final override fun refreshWidgetData(
        provider: SmallMiteTroWidgetProvider,
        widgetIds: IntArray,
        intention: IntentionData
    ): BaseMiteTroWidgetData {
        // The ObjectRef is a shared holder. PullParkLocationCallback keeps the same reference and
        // reads element in onFailure to rebuild from the same intention.
        val intentionRef = Ref.ObjectRef<IntentionData>()
        val instanceId = intention.instanceId
        val params = Bundle().apply {
            putString("key_param_instance_id", instanceId)
            putString("key_param_from", "widget")
        }
        // Fetches the latest intention for this instanceId from the provider, marked as coming
        // from the widget.
        intentionRef.element = AppMsgBridge.callProviderMethod(
            "getIntentionById",
            params,
            IntentionData::class.java
        )
        // A null provider result falls back to the intention passed in, so element is non-null for
        // the !! reads below.
        if (intentionRef.element == null) {
            intentionRef.element = intention
        }
        val slots = intentionRef.element!!.slots
        // Missing slots become empty strings, so location and cardId are never null.
        val location = slots["park_asst.reminder.location"] ?: ""
        AppLog.debug(TAG, "refreshWidgetData intentionById, location=$location")
        val cardId = slots["park_asst.reminder.card_id"] ?: ""
        // Clears every card's status, not just this one's, so an earlier failure (3) is forgotten
        // on each refresh unless the pull below sets a new one.
        cardStatusMap.clear()
        // An empty location skips the pull; the card is built with an empty location and has no
        // status entry.
        if (location.isNotEmpty()) {
            val parkingStatusData = JsonHelper.GSON.fromJson(location, ParkingStatusData::class.java)
            val parkingAddress = parkingStatusData?.address?.description
            // Covers both JSON with no address object and an address with an empty description; a
            // null parse result also counts.
            if (parkingAddress.isNullOrEmpty()) {
                AppLog.info(TAG, "refreshWidgetData pullParkLocationDesc cardId=$cardId")
                // Status 1 makes onUpdateRemoteView use the normal subtitle while the pull is in
                // flight.
                cardStatusMap[cardId] = 1
                // 位置描述为空时异步拉取，结果经回调刷新卡片
                val instanceId = intentionRef.element!!.instanceId
                val callback = PullParkLocationCallback(
                    proxy = this,
                    cardId = cardId,
                    provider = provider,
                    widgetIds = widgetIds,
                    location = location,
                    intentionRef = intentionRef
                )
                CoroutineScopes.ioScope.launch {
                    AppMsgBridge.pullIntentionById(instanceId, callback)
                }
            }
        }
        // Data is built and returned at once whether or not a pull was started; a later pull
        // result replaces it through the callback.
        val reminderWidgetData = buildWidgetData(location, intentionRef.element!!, cardId)
        AppLog.info(TAG, "refreshWidgetData widgetData=$reminderWidgetData")
        return reminderWidgetData
    }
    
    /**
     * 构建 widget 数据（包含日程相关逻辑）
     */
    fun buildWidgetData(
        location: String,
        intentionData: IntentionData,
        cardId: String
    ): MiteTroReminderWidgetData {
        // A new record each time; keepStoredDoneStatus runs first so the schedule logic below can
        // read that doneStatus.
        val reminderWidgetData = MiteTroReminderWidgetData()
        keepStoredDoneStatus(reminderWidgetData, cardId)
        reminderWidgetData.location = location
        // 获取时间段
        val periodList = intentionData.periodList
        AppLog.info(TAG, "getPeriod periodList size=${periodList.size}")
        
        // With no period, the window runs from now to 300000 ms (five minutes) later; e.g. now =
        // 1,000,000 gives an endTime of 1,300,000.
        val (startTime, endTime) = if (ListUtils.isEmpty(periodList)) {
            val currentTimeMillis = System.currentTimeMillis()
            Pair(currentTimeMillis, currentTimeMillis + 300000L)
        } else {
            // Only the first period is used; any later periods are ignored.
            val intentionPeriod = intentionData.periodList[0] as IntentionPeriod
            val start = intentionPeriod.startTime
            val end = intentionPeriod.endTime
            // The formatted strings only feed the log line; beginTime and endTime keep the raw
            // millisecond values.
            val startTimeStr = SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS").format(Date(start))
            val endTimeStr = SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS").format(Date(end))
            AppLog.info(TAG, "getPeriod startTime=$startTimeStr, endTime=$endTimeStr")
            Pair(start, end)
        }
        reminderWidgetData.beginTime = startTime
        reminderWidgetData.endTime = endTime
        reminderWidgetData.topicName = topicName
        reminderWidgetData.hasFrontLocationPermission =
            AppMsgBridge.hasLocationPermission()
        reminderWidgetData.hasBackgroundLocationPermission =
            AppMsgBridge.hasBackgroundLocationPermission()
        // Defaults to false, so a failed LocationManager lookup or provider check reads as GPS
        // off.
        var hasGpsProviderBoolean = false
        try {
            val locationManager = PAApplication.instance
                .getSystemService(Context.LOCATION_SERVICE) as LocationManager
            hasGpsProviderBoolean = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        } catch (e: Exception) {
            // ignore
        }
        reminderWidgetData.hasGpsProviderBoolean = hasGpsProviderBoolean
        reminderWidgetData.instanceId = intentionData.instanceId
        reminderWidgetData.cardId = cardId
        // 待办事项逻辑
        val arrayList = ArrayList<ScheduleReminderEvent>()
        val scheduleReminderEvents = getScheduleEvents()
        for (scheduleReminderEvent in scheduleReminderEvents) {
            val hasTitleDown = scheduleReminderEvent.title.contains("下车")
            val hasTitleLength = scheduleReminderEvent.title.length > 2
            if (hasTitleDown && hasTitleLength) {
                arrayList.add(scheduleReminderEvent)
            }
        }
        val queryScheduledTasks: MutableList<ScheduleReminderEvent> = ArrayList()
        queryScheduledTasks.addAll(arrayList)
        // The matching events are copied into a new list, then narrowed further by
        // ScheduleReminderHelper.filterEvents.
        val arrayList2 = ScheduleReminderHelper.filterEvents(queryScheduledTasks)
        logReminderEvents(arrayList2.toMutableList())
        val scheduleReminderEvents1 = arrayList2
        // No events left: content is empty, and a doneStatus other than 0 becomes 2. A stored 1
        // becomes 2, while 0 stays 0.
        if (ListUtils.isEmpty(scheduleReminderEvents1)) {
            reminderWidgetData.scheduleContent = ""
            if (reminderWidgetData.doneStatus != 0) {
                reminderWidgetData.doneStatus = 2
            }
        } else {
            val list = scheduleReminderEvents1
            reminderWidgetData.scheduleContent = JsonHelper.GSON.toJson(list)
            // Any remaining event stores the list as JSON and resets doneStatus to 0, even if it
            // was marked done before.
            reminderWidgetData.doneStatus = 0
        }
        return reminderWidgetData
    }
    
    companion object {
        /**
         * This equals the key MiteTroWidgetProxyManager maps to this proxy when the SDK is new
         * enough.
         */
        const val TOPIC_NAME = "parking.park_record.park_record"
        /**
         * PullParkLocationCallback uses this same tag string, so logs from both classes appear
         * under one tag.
         */
        private const val TAG = "NewMiteTroReminderWidgetProviderProxy"
    }
}
