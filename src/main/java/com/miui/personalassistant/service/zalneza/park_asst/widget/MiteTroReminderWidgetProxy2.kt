/*
 * Drives the park-record reminder widget. refreshWidgetData fetches the card's intention, builds a
 * MiteTroReminderWidgetData and may start a background pull for a missing address description.
 * onUpdateRemoteView paints a MiteTroReminderRemoteView from that data, and onRemoteViewClick
 * routes taps by request code to camera, gallery, calendar, map, end, fetch-position and done
 * handlers, each filling and reporting the shared ClickReport. cardStatusMap links refresh and
 * drawing: refresh clears it and marks a card pending, and drawing reads it to choose the failure
 * subtitle. The park_asst_info preference holds the reminder as JSON.
 */
package com.miui.personalassistant.service.zalneza.park_asst.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Bundle
import com.miui.launcher.overlay.server.pane.OverlayPaneLogger
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.service.zalneza.common.communication.AppMsgBridge
import com.miui.personalassistant.service.zalneza.common.entity.intention.IntentionData
import com.miui.personalassistant.service.zalneza.common.entity.intention.IntentionPeriod
import com.miui.personalassistant.service.zalneza.common.ui.BaseRemoteView
import com.miui.personalassistant.service.zalneza.common.util.AppCoroutineScopes
import com.miui.personalassistant.service.zalneza.common.util.AppInstallChecker
import com.miui.personalassistant.service.zalneza.common.util.JsonUtils
import com.miui.personalassistant.service.zalneza.common.util.LaunchUtils
import com.miui.personalassistant.service.zalneza.common.util.ListUtils
import com.miui.personalassistant.service.zalneza.common.util.Utils
import com.miui.personalassistant.service.zalneza.park_asst.entity.BaseMiteTroWidgetData
import com.miui.personalassistant.service.zalneza.park_asst.entity.MiteTroReminderWidgetData
import com.miui.personalassistant.service.zalneza.park_asst.entity.ParkingStatusData
import com.miui.personalassistant.utils.AppLog
import com.miui.personalassistant.utils.PreferenceUtils
import kotlinx.coroutines.launch
import mitetro.helper.MiteTroLocationUtils
import mitetro.helper.ResultCallback
import prefs.DataStoreWriter
import report.ClickReport
import app.zalneza.util.ScheduleRemindHelper
import java.text.SimpleDateFormat
import java.util.Date

/**
 * The generic type is nullable, so every hook may receive or return null data; hooks that need
 * reminder fields cast with as? and skip their work when the cast fails.
 */
open class MiteTroReminderWidgetProxy2 : BaseMiteTroWidgetProviderProxy<BaseMiteTroWidgetData?>() {
    // Card id -> location fetch status (1 = loading, 3 = done)
    @JvmField
    val cardStatusMap = LinkedHashMap<String, Int>()

    /**
     * A missing preference becomes an empty string, for which Gson returns null, so callers get
     * null data rather than an empty reminder.
     */
    override fun loadWidgetData(): BaseMiteTroWidgetData? {
        return JsonUtils.GSON.fromJson(
            PreferenceUtils.preferences.getString("park_asst_info") ?: "",
            MiteTroReminderWidgetData::class.java
        )
    }

    override fun createRemoteView(context: Context, tag: String): BaseRemoteView {
        return MiteTroReminderRemoteView(context, tag)
    }

    /**
     * This is the key MiteTroWidgetProxyManager registers this proxy under, and buildWidgetData
     * copies it into every widget data's topicName.
     */
    override val topicName: String get() {
        return "parking.park_record.park_record"
    }

    @Suppress("LongMethod", "CognitiveComplexMethod")
    override fun onRemoteViewClick(
        context: Context,
        intent: Intent,
        widgetData: BaseMiteTroWidgetData?,
        provider: SmallMiteTroWidgetProvider,
        click: ClickReport
    ) {
        // Both extras default to 0 when absent; a requestCode of 0 matches no branch and ends in
        // the unsupported log, while a widgetId of 0 is still passed on to the handlers.
        val requestCode = intent.getIntExtra("request_code", 0)
        val widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0)
        AppLog.info(TAG, "onRemoteViewClick requestCode=$requestCode, widgetId=$widgetId")

        // The two range checks run before the when and return early; codes come in 50-wide bands,
        // e.g. 5030 falls in 5021..5070 and opens the camera, while 5100 falls in 5071..5120 and
        // ends the reminder.
        if (requestCode in 5021..5070) {
            AppLog.info(TAG, "handleStartPhotoRecord")
            AppLog.info(TAG, "evokeApp packageName=com.android.camera")
            try {
                // getLaunchIntentForPackage returns null when the package is missing or has no
                // launcher activity; that case is reported as an error instead of throwing.
                val launchIntent = context.packageManager.getLaunchIntentForPackage("com.android.camera")
                // Starting an activity from a non-Activity context requires
                // FLAG_ACTIVITY_NEW_TASK; the safe call leaves a null intent to the else branch.
                launchIntent?.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                if (launchIntent != null) {
                    context.startActivity(launchIntent)
                    click.clickType = "button"
                    click.clickContent = "\u62cd\u7167\u8bb0"
                    click.report()
                } else {
                    AppLog.error(TAG, "evokeApp failed")
                    click.clickType = "button"
                    click.clickContent = "\u62cd\u7167\u8bb0"
                    click.status = "error"
                    click.errorMessage = "intent is null"
                    click.report()
                }
            } catch (e: Exception) {
                AppLog.errorWithException(TAG, "evokeApp error", e)
                click.clickType = "button"
                click.clickContent = "\u62cd\u7167\u8bb0"
                click.status = "error"
                click.errorMessage = e.message.toString()
                click.report()
            }
            return
        }
        if (requestCode in 5071..5120) {
            // The click is reported before the cast is checked, so it counts even when the data is
            // not a reminder and no end work runs.
            val reminderData = widgetData as? MiteTroReminderWidgetData
            OverlayPaneLogger.logWidgetId(widgetId, "handleEndMiteTro widgetId=", TAG)
            click.clickType = "button"
            click.clickContent = "\u7ed3\u675f"
            click.report()

            if (reminderData != null) {
                // Ending the reminder runs on the IO scope, off the thread that delivered the
                // click; this method returns as soon as the coroutine is launched.
                AppCoroutineScopes.ioScope.launch {
                    notifyMiteTroEnd(reminderData, provider, context, widgetId, widgetData)
                }
            }
            return
        }
        when (requestCode) {
            5002 -> {
                AppLog.info(TAG, "handleMiteTroFindCar")
                val widgetData = widgetData as? MiteTroReminderWidgetData
                if (widgetData == null) {
                    AppLog.error(TAG, "handleMiteTroFindCar failed widgetData is null")
                    click.clickType = "button"
                    click.clickContent = "\u5bfc\u822a"
                    click.status = "error"
                    click.errorMessage = "widgetData is null"
                    click.report()
                    return
                }
                // Two coordinate pairs are read: the GCJ-02 pair goes to the Gaode map and the
                // plain pair to the Baidu map.
                val longitude = MiteTroLocationUtils.getDorvovexLongitude(widgetData)
                val latitude = MiteTroLocationUtils.getDorvovexLatitude(widgetData)

                val longitudeInGcj02 = MiteTroLocationUtils.getDorvovexLongitudeInGCJ02(widgetData)
                val latitudeInGcj02 = MiteTroLocationUtils.getDorvovexLatitudeInGCJ02(widgetData)

                // Gaode is tried before Baidu; when neither is installed, the user is sent to an
                // install page for the Gaode package and the click is reported as an error.
                if (AppInstallChecker.isAppInstalled(context, "com.autonavi.minimap")) {
                    AppLog.info(TAG, "handleMiteTroFindCar gaode map is installed")
                    LaunchUtils.startGaodeMap(context, latitudeInGcj02, longitudeInGcj02)
                    click.clickType = "button"
                    click.clickContent = "\u5bfc\u822a"
                    click.report()
                } else if (AppInstallChecker.isAppInstalled(context, "com.baidu.BaiduMap")) {
                    AppLog.info(TAG, "handleMiteTroFindCar baidu map is installed")
                    LaunchUtils.startBaiduMap(context, latitude, longitude)
                    click.clickType = "button"
                    click.clickContent = "\u5bfc\u822a"
                    click.report()
                } else {
                    val defaultPkgName = "com.autonavi.minimap"
                    AppLog.info(TAG, "handleMiteTroFindCar try install defaultPkgName=$defaultPkgName")
                    LaunchUtils.startJumpInstallActivity(
                        context,
                        defaultPkgName,
                        from = "widget",
                        instanceId = widgetData.instanceId
                    )
                    click.clickType = "button"
                    click.clickContent = "\u5bfc\u822a"
                    click.status = "error"
                    click.errorMessage = "not install nav app"
                    click.report()
                }
            }

            5004 -> {
                try {
                    // This is an implicit gallery intent; if no app handles CATEGORY_APP_GALLERY,
                    // startActivity throws and the catch reports an error.
                    val intent = Intent()
                    intent.setAction(Intent.ACTION_MAIN)
                    intent.addCategory(Intent.CATEGORY_APP_GALLERY)
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(intent)
                    click.clickType = "button"
                    click.clickContent = "\u67e5\u770b\u76f8\u518c"
                    click.report()
                } catch (se: Exception) {
                    AppLog.errorWithException(TAG, "handleSeePhoto error", se)
                    click.clickType = "button"
                    click.clickContent = "\u67e5\u770b\u76f8\u518c"
                    click.status = "error"
                    click.errorMessage = se.message.toString()
                    click.report()
                }
            }

            5007 -> {
                AppLog.info(
                    TAG, "handleGetOffReminderContentClick"
                )
                try {
                    // The URI targets the calendar package with the SEARCH action; parseUri can
                    // throw URISyntaxException, which the catch reports like a launch failure.
                    val intent = Intent.parseUri(
                        "intent:#Intent;action=android.intent.action.SEARCH;launchFlags=0x10000000;package=com.android.calendar;end",
                        Intent.URI_INTENT_SCHEME
                    )
                    // Assigning flags replaces whatever launch flags the URI set, leaving only
                    // FLAG_ACTIVITY_NEW_TASK.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    context.startActivity(intent)
                    click.clickType = "\u5f85\u529e\u4e8b\u9879"
                    click.clickContent = "\u5f85\u529e\u4e8b\u9879"
                    click.report()
                } catch (e: Exception) {
                    AppLog.errorWithException(
                        TAG,
                        "handleGetOffReminderContentClick error",
                        e
                    )
                    click.clickType = "\u5f85\u529e\u4e8b\u9879"
                    click.clickContent = "\u5f85\u529e\u4e8b\u9879"
                    click.status = "error"
                    click.errorMessage = e.message.toString()
                    click.report()
                }
            }

            in 5121..5170 -> {
                OverlayPaneLogger.logWidgetId(widgetId, "handleFetchPosition widgetId=", TAG)
                // With non-reminder data this branch does nothing, and no click is reported.
                val reminderData = widgetData as? MiteTroReminderWidgetData
                if (reminderData != null) {
                    reminderData.also {
                        // This is a per-card flag key: cardId abc gives
                        // Park_asst_fetch_position_abc. It is written true before the redraw
                        // below, and the same key is handed to the callback.
                        val key = "Park_asst_fetch_position_" + it.cardId
                        DataStoreWriter.putBoolean(key, true)
                        // Redraws the tapped widget with the current data at once, before the pull
                        // on the IO scope answers.
                        provider.updateAppWidgets(
                            context,
                            AppWidgetManager.getInstance(context),
                            intArrayOf(widgetId),
                            it
                        )
                        val instanceId = it.instanceId
                        // The callback gets the flag key, this proxy, the click report, the
                        // provider, the context and the widget id; pullParkLocationDesc calls
                        // exactly one of its onSuccess or onFailure.
                        val callback = FetchPositionCallback(
                            widgetData,
                            key,
                            this@MiteTroReminderWidgetProxy2,
                            click,
                            provider,
                            context,
                            widgetId,
                            it
                        )
                        AppCoroutineScopes.ioScope.launch {
                            pullParkLocationDesc(instanceId, callback)
                        }
                    }
                }
            }

            5012 -> {
                // The click is reported without setting clickType or clickContent, so the report
                // carries whatever the ClickReport already held.
                Utils.startRecommendationActivity(context, "parking_assistant")
                click.report()
            }

            in 5171..5220 -> {
                AppLog.info(
                    TAG,
                    "handleGetOffReminderDone widgetId=$widgetId, reminderWidgetData=${widgetData as? MiteTroReminderWidgetData}"
                )
                // The click is reported first, even when the cast below fails and nothing else
                // happens.
                click.clickType = "\u5f85\u529e\u4e8b\u9879"
                click.clickContent = "\u5f85\u529e\u4e8b\u9879"
                click.report()

                val reminderWidgetData = widgetData as? MiteTroReminderWidgetData
                if (reminderWidgetData != null) {
                    // doneStatus 1 is persisted under park_asst_info, the key loadWidgetData
                    // reads, before the redraw, so a later load returns the done state.
                    reminderWidgetData.doneStatus = 1
                    DataStoreWriter.putString(
                        "park_asst_info", JsonUtils.GSON.toJson(reminderWidgetData)
                    )
                    provider.updateRemoteViews(
                        context,
                        AppWidgetManager.getInstance(context),
                        intArrayOf(widgetId)
                    )
                    // Completion work runs on the IO scope only after the local state and the
                    // widget have already been updated.
                    AppCoroutineScopes.ioScope.launch {
                        completeGetOffReminder(
                            data = reminderWidgetData,
                            widgetData = reminderWidgetData,
                            provider = provider,
                            context = context,
                            appWidgetId = widgetId,
                        )
                    }
                }
            }

            else -> {
                // Unsupported codes, including the default 0, are only logged, and no click is
                // reported.
                AppLog.error(TAG, "onRemoteViewClick not support requestCode=$requestCode")
            }
        }
    }

    override fun onUpdateRemoteView(
        widgetId: Int, view: BaseRemoteView?, widgetData: BaseMiteTroWidgetData?
    ) {
        AppLog.info(
            TAG,
            "onUpdateRemoteView widgetData=$widgetData, widgetId=$widgetId+${hashCode()}"
        )
        // Data of another type leaves the view untouched.
        val data = widgetData as? MiteTroReminderWidgetData
        // The view must be a MiteTroReminderRemoteView, since the unchecked as cast throws for
        // anything else, null included.
        val remoteView = view as MiteTroReminderRemoteView

        data?.let { widget ->
            val cardId = widget.cardId
            AppLog.info(TAG, "onUpdateRemoteView cardId=$cardId")

            // The status text is computed once and shared by the subtitle, action, placeholder and
            // background setters, so they all agree.
            val statusText = MiteTroReminderRemoteView.getActionStatus(widget)
            AppLog.info(TAG, "onUpdateRemoteView actionStatus=$statusText")

            remoteView.setTitle(widget)

            val cardStatus = cardStatusMap[cardId]

            // Status 3 swaps the normal subtitle for the failure subtitle; a missing entry or 1
            // keeps the normal subtitle with statusText.
            if (cardStatus == 3) {
                remoteView.showSubTitleFail(widgetId, widget)
            } else {
                remoteView.setSubTitle(widgetId, widget, statusText)
            }
            remoteView.setActionView(widgetId, widget, statusText)
            remoteView.setPlaceHolderImage(widget, statusText)

            remoteView.setBackground(widgetId, widget, statusText)
        }
    }

    /**
     * Asks for the card's intention again; the answer, or a failure when there is none, goes to
     * [callback] on the calling thread.
     */
    private fun pullParkLocationDesc(instanceId: String, callback: ResultCallback<Any?>) {
        // Both callers in this class run it inside ioScope.
        AppLog.info(TAG, "pullParkLocationDesc")
        // also returns the non-null result, so the elvis fires only when the pull yields null.
        AppMsgBridge.pullIntentionById(instanceId)?.also {
            callback.onSuccess(it)
        } ?: callback.onFailure()
    }

    override fun refreshWidgetData(
        provider: SmallMiteTroWidgetProvider,
        widgetId: IntArray,
        widgetData: IntentionData
    ): BaseMiteTroWidgetData {
        var intentionResult = widgetData
        var location = ""
        var cardId: String

        // This is a synchronous provider call; a null answer keeps the passed-in intention, so the
        // slots below come from whichever is available.
        intentionResult =
            AppMsgBridge.callProviderMethod(
                "getIntentionById",
                Bundle().apply {
                    putString("key_param_instance_id", widgetData.instanceId)
                    putString("key_param_from", "widget")
                },
                IntentionData::class.java
            ) ?: intentionResult
        // Missing slots become empty strings; an empty cardId is still used as a map key and
        // stored on the data.
        intentionResult.slots.let { slots ->
            location = slots["park_asst.reminder.location"] ?: ""
            AppLog.debug(TAG, "refreshWidgetData intentionById, location=$location")
            cardId = slots["park_asst.reminder.card_id"] ?: ""
        }

        // Because the map is cleared on every refresh, statuses from earlier refreshes, including
        // a 3, no longer select the failure subtitle.
        cardStatusMap.clear()

        if (location.isNotEmpty()) {
            // The location slot holds JSON; only a missing or empty address description triggers
            // the pull, and an empty location triggers nothing.
            val data = JsonUtils.GSON.fromJson(location, ParkingStatusData::class.java)
            val desc = data?.address?.description
            if (desc.isNullOrEmpty()) {
                AppLog.info(TAG, "refreshWidgetData pullParkLocationDesc cardId=$cardId")
                // The card is marked 1 before the launch, so onUpdateRemoteView, which treats only
                // 3 specially, keeps the normal subtitle while the pull is pending.
                cardStatusMap[cardId] = 1
                val instanceId = intentionResult.instanceId
                // Besides the card id, the callback receives the raw location JSON, the current
                // intention and the widget ids.
                val callback = ParkLocationDescCallback(
                    this@MiteTroReminderWidgetProxy2,
                    cardId,
                    provider,
                    widgetId,
                    location,
                    intentionResult
                )
                AppCoroutineScopes.ioScope.launch {
                    pullParkLocationDesc(instanceId, callback)
                }
            }
        }
        // The data is built at once from the current location without waiting for the pull, so the
        // first draw lacks the description.
        val result = buildWidgetData(location, intentionResult, cardId)
        AppLog.info(TAG, "refreshWidgetData widgetData=$result")
        return result
    }

    fun buildWidgetData(
        location: String, intentionResult: IntentionData, cardId: String
    ): MiteTroReminderWidgetData {
        // A fresh object; its doneStatus keeps the class default until keepStoredDoneStatus and
        // the rule at the end set it.
        val data = MiteTroReminderWidgetData()
        data.location = location

        val periodList = intentionResult.periodList
        AppLog.info(TAG, "getPeriod periodList size=${periodList.size}")
        // Without a period, the reminder lasts five minutes from now
        val (startTime, endTime) = if (ListUtils.isEmpty(periodList)) {
            val currentTimeMillis = System.currentTimeMillis()
            // For example, a current time of 1000000 gives an end of 1300000, since 300000 ms is
            // five minutes.
            Pair(currentTimeMillis, currentTimeMillis + 300000L)
        } else {
            // Only the first period counts; any later periods are ignored.
            val period: IntentionPeriod = intentionResult.periodList[0]
            val periodStart = period.startTime
            val periodEnd = period.endTime
            // The formatted text is for the log only; the raw millisecond values go into the data.
            val startText = SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS").format(Date(periodStart))
            val endText = SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS").format(Date(periodEnd))
            AppLog.info(TAG, "getPeriod startTime=$startText, endTime=$endText")
            Pair(periodStart, periodEnd)
        }
        data.beginTime = startTime
        data.endTime = endTime
        data.topicName = topicName

        data.hasFrontLocationPermission = AppMsgBridge.hasLocationPermission()
        data.hasBackgroundLocationPermission = AppMsgBridge.hasBackgroundLocationPermission()
        // Any exception, such as a missing service, counts as GPS disabled rather than failing the
        // build.
        val isGpsProviderEnable = try {
            val locationManager = PAApplication.instance
                .getSystemService(Context.LOCATION_SERVICE) as LocationManager
            locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        } catch (e: Exception) {
            false
        }

        data.hasGpsProviderBoolean = isGpsProviderEnable
        data.instanceId = intentionResult.instanceId
        data.cardId = cardId
        // This must run before the doneStatus rule at the end, which reads the value it leaves.
        keepStoredDoneStatus(data, cardId)

        val scheduleDataList = getScheduleEvents()

        // Keeps events whose title contains the literal marker, case-sensitively since ignoreCase
        // is false, and is longer than two characters, so a title holding only the marker is
        // dropped.
        val filterValidEvents = scheduleDataList.filter {
            it.title.contains(
                "下车", false
            ) && it.title.length > 2
        }
        val filterValidEvents1 = filterValidEvents.toMutableList()
        val validEvents = ScheduleRemindHelper.filterValidEvents(filterValidEvents1)
        logReminderEvents(validEvents)

        // No events is marked by an empty string, not by an empty JSON array.
        val scheduleContent = if (ListUtils.isEmpty(validEvents)) {
            ""
        } else {
            JsonUtils.GSON.toJson(validEvents)
        }
        data.scheduleContent = scheduleContent

        // For example, no valid events with doneStatus 1 gives 2, any valid event resets the
        // status to 0, and no events with doneStatus 0 stays 0.
        if (ListUtils.isEmpty(validEvents) && data.doneStatus != 0) {
            data.doneStatus = 2
        } else {
            data.doneStatus = 0
        }

        return data
    }

    companion object {
        private const val TAG = "NewMiteTroReminderWidgetProviderProxy"
    }
}
