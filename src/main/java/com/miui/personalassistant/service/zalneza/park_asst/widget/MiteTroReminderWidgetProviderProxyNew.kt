/*
 * Runs a parking-reminder widget, working as a NearTravelDelegate. refreshWidgetData builds fresh
 * widget data from a parking intention and its schedule events. loadWidgetData reads the copy
 * saved under the "park_asst_info" preference, updateRemoteView draws the data, and
 * handleRemoteViewClick acts on button taps chosen by request code. cardStatusMap is shared state:
 * refreshWidgetData clears it and may mark a card while a location pull is pending, and
 * updateRemoteView reads that mark to choose how the location area is drawn. The done-reminder tap
 * saves doneStatus to the same preference before each redraw.
 */
package com.miui.personalassistant.service.zalneza.park_asst.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import calendar.ScheduleEventHelper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.miui.personalassistant.service.zalneza.common.IntentionCardManager
import com.miui.personalassistant.service.zalneza.common.communication.AppMsgBridge
import com.miui.personalassistant.service.zalneza.common.entity.intention.IntentionData
import com.miui.personalassistant.service.zalneza.common.ui.BaseRemoteView
import com.miui.personalassistant.service.zalneza.common.ui.BaseWidgetProvider
import com.miui.personalassistant.service.zalneza.common.util.AppLaunchHelper
import com.miui.personalassistant.service.zalneza.common.util.CollectionUtils
import com.miui.personalassistant.service.zalneza.common.util.CoroutineScopeHelper
import com.miui.personalassistant.service.zalneza.common.util.JsonHelper
import com.miui.personalassistant.service.zalneza.common.util.LocationHelper
import com.miui.personalassistant.utils.PackageManagerUtils
import com.miui.personalassistant.service.zalneza.common.util.TimeUtils
import com.miui.personalassistant.service.zalneza.common.util.Utils
import com.miui.personalassistant.service.zalneza.park_asst.entity.BaseMiteTroWidgetData
import com.miui.personalassistant.service.zalneza.park_asst.entity.MiteTroReminderWidgetData
import com.miui.personalassistant.service.zalneza.schedule.entity.ScheduleReminderEvent
import com.miui.personalassistant.utils.ZalneZaLogger
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import mitetro.MiteTroHelper
import mitetro.ResultCallback
import preference.PreferenceStore
import report.ReportHelper

class MiteTroReminderWidgetProviderProxyNew : NearTravelDelegate() {

    /**
     * Maps cardId to a location state. Every refreshWidgetData call clears it first, so after that
     * call it holds at most one entry. This class writes only the value 1, and updateRemoteView
     * treats only 3 as special.
     */
    private val cardStatusMap = LinkedHashMap<String, Int>()

    /**
     * A missing preference is passed to JsonHelper.fromJson as an empty string rather than null.
     */
    override fun loadWidgetData(): BaseMiteTroWidgetData? {
        val widgetInfo = PreferenceStore.getString("park_asst_info") ?: ""
        return JsonHelper.fromJson(widgetInfo, MiteTroReminderWidgetData::class.java)
    }

    override fun handleRemoteViewClick(
        context: Context,
        intent: Intent,
        baseWidgetData: BaseMiteTroWidgetData?,
        provider: BaseWidgetProvider<BaseMiteTroWidgetData>,
        reportHelper: ReportHelper
    ) {
        // Both extras fall back to 0 when absent. Request code 0 matches no branch below, so it
        // only reaches the unsupported-code log.
        val requestCode = intent.getIntExtra("request_code", 0)
        val widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0)
        ZalneZaLogger.info(TAG, "onRemoteViewClick requestCode=$requestCode, widgetId=$widgetId")
        // Some request codes are 50-wide half-open ranges and the rest are single values. For
        // example, 5021 through 5070 start the camera, while 5071 starts the end flow. Every
        // single value lies outside every range, so the branch order does not change the result.
        when (requestCode) {
            in 5021 until 5071 -> {
                ZalneZaLogger.info(TAG, "handleStartPhotoRecord")
                ZalneZaLogger.info(TAG, "evokeApp packageName=com.android.camera")
                try {
                    // getLaunchIntentForPackage returns null when the camera package has no
                    // launchable activity, and that null sends control to the run block that
                    // reports "intent is null". Because also returns its non-null receiver, the
                    // run block never follows a successful start.
                    context.packageManager.getLaunchIntentForPackage("com.android.camera")?.apply {
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    }?.also {
                        context.startActivity(it)
                        reportHelper.setEntityType("button")
                        reportHelper.setEntityName("拍照记")
                        reportHelper.report()
                    } ?: run {
                        ZalneZaLogger.error(TAG, "evokeApp failed")
                        reportHelper.setEntityType("button")
                        reportHelper.setEntityName("拍照记")
                        reportHelper.setReasonCode("error")
                        reportHelper.setReasonMessage("intent is null")
                        reportHelper.report()
                    }
                } catch (e: Exception) {
                    ZalneZaLogger.exception(TAG, "evokeApp error", e)
                    reportHelper.setEntityType("button")
                    reportHelper.setEntityName("拍照记")
                    reportHelper.setReasonCode("error")
                    reportHelper.setReasonMessage("${e.message}")
                    reportHelper.report()
                }
            }

            in 5071 until 5121 -> {
                // A safe cast: if the data is of another type, only the report below is sent and
                // nothing is ended.
                val widgetData = baseWidgetData as? MiteTroReminderWidgetData
                ZalneZaLogger.info(TAG, "handleEndMiteTro widgetId=$widgetId")
                reportHelper.setEntityType("button")
                reportHelper.setEntityName("结束")
                // The report is sent before the coroutine starts, so it is recorded even if ending
                // or redrawing fails later.
                reportHelper.report()
                widgetData?.apply {
                    CoroutineScopeHelper.getScope().launch {
                        MiteTroHelper.endMiteTro(cardId)
                        AppWidgetManager.getInstance(context).also { appWidgetManager ->
                            provider.updateAppWidget(context, appWidgetManager, intArrayOf(widgetId))
                            // The one-second pause leaves the redrawn widget on screen before the
                            // card is removed. endMiteTro runs first so that the redraw happens
                            // after the end has been recorded.
                            delay(1_000)
                            IntentionCardManager.removeCard(
                                context,
                                (baseWidgetData as MiteTroReminderWidgetData).instanceId
                            )
                        }
                    }
                }
            }

            // Find-car navigation: Amap gets coordinates, Baidu gets the address and name, and
            // with neither installed an Amap install is offered and an error is reported.
            5002 -> {
                ZalneZaLogger.info(TAG, "handleMiteTroFindCar")
                val widgetData = baseWidgetData as? MiteTroReminderWidgetData
                if (widgetData == null) {
                    ZalneZaLogger.error(TAG, "handleMiteTroFindCar failed widgetData is null")
                    reportHelper.setEntityType("button")
                    reportHelper.setEntityName("导航")
                    reportHelper.setReasonCode("error")
                    reportHelper.setReasonMessage("widgetData is null")
                    reportHelper.report()
                    return
                }
                // All four park values are read before any app check, so each of the three paths
                // has what it needs.
                val name = MiteTroHelper.getParkName(widgetData)
                val address = MiteTroHelper.getParkAddress(widgetData)
                val longitude = MiteTroHelper.getParkLongitude(widgetData)
                val latitude = MiteTroHelper.getParkLatitude(widgetData)
                // Amap is checked first, so when both map apps are installed Amap is always used.
                if (PackageManagerUtils.isAppInstalled(context, "com.autonavi.minimap")) {
                    ZalneZaLogger.info(TAG, "handleMiteTroFindCar gaode map is installed")
                    AppLaunchHelper.navigateByAmap(context, latitude, longitude)
                    reportHelper.setEntityType("button")
                    reportHelper.setEntityName("导航")
                    reportHelper.report()
                } else if (PackageManagerUtils.isAppInstalled(context, "com.baidu.BaiduMap")) {
                    ZalneZaLogger.info(TAG, "handleMiteTroFindCar baidu map is installed")
                    AppLaunchHelper.navigateByBaidu(context, address, name)
                    reportHelper.setEntityType("button")
                    reportHelper.setEntityName("导航")
                    reportHelper.report()
                } else {
                    ZalneZaLogger.info(TAG, "handleMiteTroFindCar try install defaultPkgName=com.autonavi.minimap")
                    AppLaunchHelper.installApp(
                        context,
                        "com.autonavi.minimap",
                        source = "widget",
                        instanceId = widgetData.instanceId
                    )
                    reportHelper.setEntityType("button")
                    reportHelper.setEntityName("导航")
                    reportHelper.setReasonCode("error")
                    reportHelper.setReasonMessage("not install nav app")
                    reportHelper.report()
                }
            }

            // Opens any activity in the gallery category. If nothing resolves, startActivity
            // throws and the catch reports the message.
            5004 -> {
                try {
                    Intent().also { intent ->
                        intent.action = Intent.ACTION_MAIN
                        intent.addCategory(Intent.CATEGORY_APP_GALLERY)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        context.startActivity(intent)
                        reportHelper.setEntityType("button")
                        reportHelper.setEntityName("查看相册")
                        reportHelper.report()
                    }
                } catch (e: Exception) {
                    ZalneZaLogger.exception(TAG, "handleSeePhoto error", e)
                    reportHelper.setEntityType("button")
                    reportHelper.setEntityName("查看相册")
                    reportHelper.setReasonCode("error")
                    reportHelper.setReasonMessage("${e.message}")
                    reportHelper.report()
                }
            }

            5007 -> {
                ZalneZaLogger.info(TAG, "handleGetOffReminderContentClick")
                try {
                    val intent =
                        Intent.parseUri("intent:#Intent;action=android.intent.action.SEARCH;launchFlags=0x10000000;package=com.android.calendar;end", Intent.URI_INTENT_SCHEME)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    context.startActivity(intent)
                    reportHelper.setEntityType("待办事项")
                    reportHelper.setEntityName("待办事项")
                    reportHelper.report()
                } catch (e: Exception) {
                    ZalneZaLogger.exception(TAG, "handleGetOffReminderContentClick error", e)
                    reportHelper.setEntityType("待办事项")
                    reportHelper.setEntityName("待办事项")
                    reportHelper.setReasonCode("error")
                    reportHelper.setReasonMessage("${e.message}")
                    reportHelper.report()
                }
            }

            in 5121 until 5171 -> {
                ZalneZaLogger.info(TAG, "handleFetchPosition widgetId=$widgetId")
                val widgetData = baseWidgetData as? MiteTroReminderWidgetData
                widgetData?.also { data ->
                    val key = "Park_asst_fetch_position_${data.cardId}"
                    // The flag key is per card, so fetching one card's position does not mark
                    // another. The same key goes to MainCardHelper. This branch requires the
                    // provider to be a SmallMiteTroWidgetProvider.
                    PreferenceStore.putBoolean(key, true)
                    (provider as SmallMiteTroWidgetProvider).updateAppWidgetWithData(
                        context,
                        AppWidgetManager.getInstance(context),
                        intArrayOf(widgetId),
                        data
                    )
                    // The redraw above runs first, so the widget shows the saved fetch flag before
                    // the asynchronous pull returns. MainCardHelper receives the flag key, this
                    // proxy, the provider and the widget id, which lets it act when the pull ends.
                    pullParkLocationDesc(data.instanceId, MainCardHelper(baseWidgetData, key, this, reportHelper, provider, context, widgetId, data))
                }
            }

            5012 -> {
                // No entity type or name is set in this branch before report is called.
                Utils.requestPermission(context, "parking_assistant")
                reportHelper.report()
            }

            in 5171 until 5221 -> {
                val reminderWidgetData = baseWidgetData as? MiteTroReminderWidgetData
                ZalneZaLogger.info(TAG, "handleGetOffReminderDone widgetId=$widgetId, reminderWidgetData=$reminderWidgetData")
                reportHelper.setEntityType("待办事项")
                reportHelper.setEntityName("待办事项")
                reportHelper.report()

                // doneStatus goes from 1 right away to 2 after the events are checked, for example
                // 0 → 1 → 2. Each step is saved under the key loadWidgetData reads, then the
                // widget is redrawn.
                reminderWidgetData?.also { data ->
                    data.doneStatus = 1
                    val widgetInfo = JsonHelper.toJsonString(data)
                    PreferenceStore.putString("park_asst_info", widgetInfo)
                    provider.updateAppWidget(context, AppWidgetManager.getInstance(context), intArrayOf(widgetId))
                    CoroutineScopeHelper.getScope().launch {
                        // scheduleContent holds the JSON list that buildWidgetData wrote from the
                        // filtered unchecked events.
                        val scheduleList: List<ScheduleReminderEvent> = Gson().fromJson(
                            data.scheduleContent,
                            object : TypeToken<List<ScheduleReminderEvent>>() {}.type
                        )
                        // Each event is marked checked both on the parsed object and through
                        // ScheduleEventHelper, using its event, calendar and start-time ids as
                        // strings.
                        scheduleList.forEach {
                            it.checked = true
                            ScheduleEventHelper.setEventChecked(
                                it.eventID.toString(),
                                it.calID.toString(),
                                it.startTime.toString()
                            )
                        }
                        // The 300 ms pause keeps the status-1 drawing on screen briefly before
                        // status 2 replaces it.
                        delay(300)
                        data.doneStatus = 2
                        val widgetInfo = JsonHelper.toJsonString(data)
                        PreferenceStore.putString("park_asst_info", widgetInfo)
                        provider.updateAppWidget(context, AppWidgetManager.getInstance(context), intArrayOf(widgetId))
                    }
                }
            }

            else -> {
                // Unsupported codes are logged only. No report is sent for them.
                ZalneZaLogger.error(TAG, "onRemoteViewClick not support requestCode=$requestCode")
            }
        }
    }

    override fun updateRemoteView(widgetId: Int, remoteView: BaseRemoteView?, baseWidgetData: BaseMiteTroWidgetData?) {
        ZalneZaLogger.info(TAG, "onUpdateRemoteView widgetData=$baseWidgetData, widgetId=$widgetId+${hashCode()}")
        // The remote view is cast without a check, so the view must be the
        // MiteTroReminderRemoteView that createRemoteView returns.
        val widgetData = baseWidgetData as? MiteTroReminderWidgetData
        (remoteView as MiteTroReminderRemoteView).apply {
            // Data that is not MiteTroReminderWidgetData leaves the view untouched.
            if (widgetData == null) {
                return
            }
            val cardId = widgetData.cardId
            ZalneZaLogger.info(TAG, "onUpdateRemoteView cardId=$cardId")
            // actionStatus is computed once and shared by the location, button, schedule and
            // click-intent updates, which keeps the four parts in agreement.
            val actionStatus = getActionStatus(widgetData)
            ZalneZaLogger.info(TAG, "onUpdateRemoteView actionStatus=$actionStatus")
            updateCommonInfo(widgetData)
            // A missing status and any status other than 3, including the 1 that refreshWidgetData
            // sets, draw full location info. Only status 3 switches to the status-only drawing.
            val status = cardStatusMap[cardId]
            if (status == null) {
                updateLocationInfo(widgetId, widgetData, actionStatus)
            } else if (status == 3) {
                updateLocationStatus(widgetId, widgetData)
            } else {
                updateLocationInfo(widgetId, widgetData, actionStatus)
            }
            updateActionButtons(widgetId, widgetData, actionStatus)
            updateScheduleInfo(widgetData, actionStatus)
            updateClickIntents(widgetId, widgetData, actionStatus)
        }
    }

    override fun refreshWidgetData(
        provider: BaseWidgetProvider<BaseMiteTroWidgetData>,
        widgetId: IntArray,
        element: IntentionData
    ): BaseMiteTroWidgetData? {
        // 取不到最新意图时使用传入的 element
        val elementById =
            AppMsgBridge.getIntentionById(element.instanceId) ?: element
        // Missing slots become empty strings. An empty location skips parsing and the pull, and an
        // empty cardId is still used as a map key.
        val location = elementById.slots["park_asst.reminder.location"] ?: ""
        ZalneZaLogger.debug(TAG, "refreshWidgetData intentionById, location=$location")

        val cardId = elementById.slots["park_asst.reminder.card_id"] ?: ""
        // Cleared before the check, so a mark left by an earlier card never affects this refresh.
        cardStatusMap.clear()
        if (location.isNotEmpty()) {
            val locationInfo = MiteTroHelper.parseParkingStatus(location)
            var address = locationInfo?.address?.description
            // A pull starts only when a location exists but its parsed address description is null
            // or empty. The data returned below is still built right away from the current
            // location.
            if (address.isNullOrEmpty()) {
                ZalneZaLogger.info(TAG, "refreshWidgetData pullParkLocationDesc cardId=$cardId")
                cardStatusMap[cardId] = 1
                // This bare cast requires the provider to be a SmallMiteTroWidgetProvider and
                // narrows its type for the ParkLocationCallback. Any other provider throws here.
                provider as SmallMiteTroWidgetProvider
                pullParkLocationDesc(elementById.instanceId, ParkLocationCallback(this, cardId, provider, widgetId, location, elementById))
            }
        }

        val widgetData: MiteTroReminderWidgetData = buildWidgetData(location, elementById, cardId)
        ZalneZaLogger.info(TAG, "refreshWidgetData widgetData=$widgetData")
        return widgetData
    }

    /**
     * Builds a new data object each time, filling it with time, permission, location and id
     * fields, then the undone "下车" reminders.
     */
    private fun buildWidgetData(location: String, element: IntentionData, cardId: String): MiteTroReminderWidgetData {
        return MiteTroReminderWidgetData().also { widgetData ->
            widgetData.location = location
            val period = getPeriod(element)
            widgetData.beginTime = period.first
            widgetData.endTime = period.second
            widgetData.topicName = topicName
            widgetData.hasFrontLocationPermission = AppMsgBridge.hasFrontLocationPermission()
            widgetData.hasBackgroundLocationPermission = AppMsgBridge.hasBackgroundLocationPermission()
            widgetData.hasGpsProviderBoolean = LocationHelper.hasGpsProvider()
            widgetData.instanceId = element.instanceId
            widgetData.cardId = cardId
            // An event matches if its title contains "下车" and is longer than two characters. A
            // title of just "下车" fails, while "下车取快递" passes.
            val curEvents = getScheduleEvents()
            val queryPresetWord = "下车"
            val filteredHits = curEvents.filter { event ->
                event.title.contains(queryPresetWord) && event.title.length > 2
            }

            // The matches are copied into an ArrayList because filterUnCheckedEvents takes that
            // type.
            val filterHits = ArrayList<ScheduleReminderEvent>().also { it.addAll(filteredHits) }

            ScheduleEventHelper.filterUnCheckedEvents(filterHits).also { scheduleList ->
                updateScheduleEvents(scheduleList)
                // With no unchecked events, scheduleContent is cleared, a doneStatus of 0 stays 0,
                // and any other value becomes 2. With events, their JSON is stored and doneStatus
                // resets to 0.
                if (CollectionUtils.isEmpty(scheduleList)) {
                    widgetData.scheduleContent = ""
                    if (widgetData.doneStatus != 0) {
                        widgetData.doneStatus = 2
                    }
                } else {
                    val scheduleContent = JsonHelper.toJsonString(scheduleList)
                    widgetData.scheduleContent = scheduleContent
                    widgetData.doneStatus = 0
                }
            }
        }
    }

    /**
     * Returns begin and end times in epoch milliseconds.
     */
    private fun getPeriod(element: IntentionData): Pair<Long, Long> {
        val periodList = element.periodList
        ZalneZaLogger.info(TAG, "getPeriod periodList size=${periodList.size}")
        // With no periods the window runs from now to five minutes later. For example, now =
        // 1_000_000 gives end = 1_300_000, since 5 × 60 × 1000 = 300_000.
        return if (CollectionUtils.isEmpty(periodList)) {
            val beginTime = System.currentTimeMillis()
            val endTime = beginTime + 5 * 60 * 1000
            Pair(beginTime, endTime)
        } else {
            // Only the first period is used. The formatted strings are for logging only, and the
            // raw values are returned.
            element.periodList[0].let {
                val startTime = it.startTime
                val endTime = it.endTime
                val startPeriodStr = TimeUtils.formatTime(startTime)
                val endPeriodStr = TimeUtils.formatTime(endTime)
                ZalneZaLogger.info(TAG, "getPeriod startTime=$startPeriodStr, endTime=$endPeriodStr")
                Pair(startTime, endTime)
            }
        }
    }

    /**
     * Returns at once. The pull runs on the shared coroutine scope, a non-null intention goes to
     * onSuccess and a null one to onFailure. With a null callback the result is dropped.
     */
    private fun pullParkLocationDesc(
        instanceId: String,
        callback: ResultCallback<IntentionData>?
    ) {
        CoroutineScopeHelper.getScope()
            .launch {
            ZalneZaLogger.info(TAG, "pullParkLocationDesc")
            AppMsgBridge.pullIntentionById(instanceId)
                ?.also {
                    ZalneZaLogger.info(TAG, "pullParkLocationDesc success")
                    callback?.onSuccess(it)
                } ?: run {
                callback?.onFailure()
            }
        }
    }

    override fun createRemoteView(context: Context, name: String): BaseRemoteView {
        // updateRemoteView casts back to this type, so the two must stay in step.
        return MiteTroReminderRemoteView(context, name)
    }

    /**
     * A fixed topic string that buildWidgetData copies into every widget data object.
     */
    override val topicName: String get() {
        return "parking.park_record.park_record"
    }

    companion object {
        /**
         * Prefixes every log line written by this class.
         */
        private const val TAG = "NewMiteTroReminderWidgetProviderProxy"
    }
}
