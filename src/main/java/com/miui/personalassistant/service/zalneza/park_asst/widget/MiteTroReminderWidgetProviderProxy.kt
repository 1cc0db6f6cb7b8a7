/*
 * Backs a reminder widget tied to a parking record. It loads and refreshes the widget's data and
 * draws it through MiteTroReminderRemoteView. Taps are routed by request code to handlers that
 * open the camera, the gallery, a calendar search or a map app, fetch the car's position, end the
 * record, or mark the reminder done. Widget data is kept as JSON under "park_asst_info", and each
 * card's location JSON under "park_asst_location_" plus its card id. refreshWidgetData and
 * ParkFetchPositionCallback write that location key through updateParkingStatusData, and
 * onUpdateRemoteView reads it back on every draw. Slow work runs on the IO coroutine scope or
 * behind an asynchronous callback, and handlers record taps on the ClickTracker, with an error
 * status when they fail.
 */
package com.miui.personalassistant.service.zalneza.park_asst.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.text.TextUtils
import com.miui.personalassistant.PAApplication
import app.privacy.PreferenceStore
import torrolix.DataStoreWriter
import com.miui.personalassistant.service.zalneza.anniversary.widget.AnniversaryLogHelper
import com.miui.personalassistant.service.zalneza.common.communication.AppMsgBridge
import com.miui.personalassistant.service.zalneza.common.entity.intention.IntentionData
import com.miui.personalassistant.service.zalneza.common.entity.intention.IntentionPeriod
import com.miui.personalassistant.service.zalneza.common.ui.BaseRemoteView
import report.ClickTracker
import com.miui.personalassistant.service.zalneza.common.util.AppInstallChecker
import com.miui.personalassistant.service.zalneza.common.util.CoroutineScopes
import com.miui.personalassistant.service.zalneza.common.util.JsonHelper
import com.miui.personalassistant.service.zalneza.common.util.ListUtils
import com.miui.personalassistant.service.zalneza.common.util.MapLaunchUtils
import com.miui.personalassistant.service.zalneza.common.util.Utils
import com.miui.personalassistant.service.zalneza.park_asst.entity.BaseMiteTroWidgetData
import com.miui.personalassistant.service.zalneza.park_asst.entity.MiteTroReminderWidgetData
import zalneza.mitetro.MiteTroLocationHelper
import app.zalneza.schedule.ScheduleReminderHelper
import com.miui.personalassistant.utils.AppLog
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import kotlinx.coroutines.launch

open class MiteTroReminderWidgetProviderProxy : BaseMiteTroWidgetProviderProxy<BaseMiteTroWidgetData?>() {
    /**
     * Reads the stored widget JSON and parses it as MiteTroReminderWidgetData. A missing entry
     * becomes an empty string, which Gson parses to null, so nothing stored yields null.
     */
    final override fun loadWidgetData(): BaseMiteTroWidgetData? {
        val miteTroInfo = PreferenceStore.prefs.getString("park_asst_info") ?: ""
        return JsonHelper.GSON.fromJson(
            miteTroInfo,
            MiteTroReminderWidgetData::class.java
        )
    }

    override val topicName: String get() {
        return "parking.park_record.park_record"
    }

    final override fun createRemoteView(
        context: Context,
        topicName: String
    ): BaseRemoteView {
        return MiteTroReminderRemoteView(context, topicName)
    }

    /**
     * Dispatches a tap on the widget to one handler, chosen by the "request_code" extra; the
     * widget id comes from the standard app-widget extra and defaults to 0.
     */
    final override fun onRemoteViewClick(
        context: Context,
        intent: Intent,
        data: BaseMiteTroWidgetData?,
        provider: SmallMiteTroWidgetProvider,
        clickStat: ClickTracker
    ) {
        val requestCode = intent.getIntExtra("request_code", 0)
        val widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0)
        AppLog.info(
            TAG,
            "onRemoteViewClick requestCode=$requestCode, widgetId=$widgetId"
        )
        // Each range spans 50 codes. For example, 5100 falls in 5071..5120 and ends the record,
        // and 5150 falls in 5121..5170 and fetches the position. A tap with no extra reads as 0,
        // matches no branch and is only logged as an error.
        if (requestCode in 5021..5070) {
            handleStartPhotoRecord(context, clickStat)
        } else if (requestCode in 5071..5120) {
            handleEndMiteTro(
                widgetId,
                data as? MiteTroReminderWidgetData,
                provider,
                context,
                clickStat
            )
        } else if (requestCode == 5002) {
            handleMiteTroFindCar(
                data as? MiteTroReminderWidgetData,
                context,
                clickStat
            )
        } else if (requestCode == 5004) {
            handleSeePhoto(context, clickStat)
        } else if (requestCode == 5007) {
            handleGetOffReminderContentClick(context, clickStat)
        } else if (requestCode in 5121..5170) {
            handleFetchPosition(
                widgetId,
                data as? MiteTroReminderWidgetData,
                provider,
                context,
                clickStat
            )
        } else if (requestCode == 5012) {
            Utils.startRecommendationActivity(
                context,
                "parking_assistant"
            )
            // This branch tracks the tap directly, without setting a click type or content.
            clickStat.track()
        } else if (requestCode in 5171..5220) {
            handleGetOffReminderDone(
                widgetId,
                data as? MiteTroReminderWidgetData,
                provider,
                context,
                clickStat
            )
        } else {
            AppLog.error(
                TAG,
                "onRemoteViewClick not support requestCode=$requestCode"
            )
        }
    }

    /**
     * Starts the camera package's launcher activity. NEW_TASK is set because the context here is
     * not an Activity. getLaunchIntentForPackage returns null when the package has no launch
     * entry, and that case is tracked as an error with the message "intent is null". A thrown
     * exception is tracked with its own message.
     */
    private fun handleStartPhotoRecord(
        context: Context,
        clickStat: ClickTracker
    ) {
        AppLog.info(
            TAG,
            "handleStartPhotoRecord"
        )
        AppLog.info(
            TAG,
            "evokeApp packageName=com.android.camera"
        )
        try {
            val intent = context.packageManager.getLaunchIntentForPackage(
                "com.android.camera"
            )
            intent?.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            if (intent != null) {
                context.startActivity(intent)
                clickStat.clickType = "button"
                clickStat.clickContent = "拍照记"
                clickStat.track()
            } else {
                AppLog.error(
                    TAG,
                    "evokeApp failed"
                )
                clickStat.clickType = "button"
                clickStat.clickContent = "拍照记"
                clickStat.status = "error"
                clickStat.message = "intent is null"
                clickStat.track()
            }
        } catch (e: Exception) {
            AppLog.errorWithException(
                TAG, "evokeApp error", e
            )
            clickStat.clickType = "button"
            clickStat.clickContent = "拍照记"
            clickStat.status = "error"
            clickStat.message = e.message.toString()
            clickStat.track()
        }
    }

    /**
     * The tap is tracked first, whatever the data. The end notification then runs on the IO scope,
     * and only for reminder-type data, so the click handler returns without waiting for it.
     */
    private fun handleEndMiteTro(
        widgetId: Int,
        widgetData: BaseMiteTroWidgetData?,
        provider: SmallMiteTroWidgetProvider,
        context: Context,
        clickStat: ClickTracker
    ) {
        val reminderWidgetData = widgetData as? MiteTroReminderWidgetData
        AnniversaryLogHelper.log(
            widgetId, "handleEndMiteTro widgetId=", TAG
        )
        clickStat.clickType = "button"
        clickStat.clickContent = "结束"
        clickStat.track()
        if (reminderWidgetData != null) {
            // Fire-and-forget: a failure inside notifyMiteTroEnd does not reach the tracker,
            // because the event was already sent.
            CoroutineScopes.ioScope.launch {
                notifyMiteTroEnd(
                    reminderWidgetData,
                    provider,
                    context,
                    widgetId,
                    reminderWidgetData
                )
            }
        }
    }

    /**
     * Checks two map packages in order and uses the first one installed. The first map gets the
     * Gcj02 coordinates, while the second gets the plain latitude and longitude from
     * MiteTroLocationHelper. When neither is installed, it opens the install screen for the first
     * package and tracks the tap as an error. Null data stops early with its own error event.
     */
    private fun handleMiteTroFindCar(
        miteTroReminderWidgetData: MiteTroReminderWidgetData?,
        context: Context,
        clickStat: ClickTracker
    ) {
        AppLog.info(
            TAG,
            "handleMiteTroFindCar"
        )
        if (miteTroReminderWidgetData == null) {
            AppLog.error(
                TAG,
                "handleMiteTroFindCar failed widgetData is null"
            )
            clickStat.clickType = "button"
            clickStat.clickContent = "导航"
            clickStat.status = "error"
            clickStat.message = "widgetData is null"
            clickStat.track()
            return
        }
        val longitude = MiteTroLocationHelper.getLongitude(miteTroReminderWidgetData)
        val latitude = MiteTroLocationHelper.getLatitude(miteTroReminderWidgetData)
        val longitudeGcj02 =
            MiteTroLocationHelper.getLongitudeGcj02(miteTroReminderWidgetData)
        val latitudeGcj02 = MiteTroLocationHelper.getLatitudeGcj02(miteTroReminderWidgetData)
        if (AppInstallChecker.isAppInstalled(
                context,
                "com.autonavi.minimap"
            )
        ) {
            AppLog.info(
                TAG,
                "handleMiteTroFindCar gaode map is installed"
            )
            MapLaunchUtils.startGaodeMap(
                context,
                latitudeGcj02,
                longitudeGcj02
            )
            clickStat.clickType = "button"
            clickStat.clickContent = "导航"
            clickStat.track()
        } else if (AppInstallChecker.isAppInstalled(
                context,
                "com.baidu.BaiduMap"
            )
        ) {
            AppLog.info(
                TAG,
                "handleMiteTroFindCar baidu map is installed"
            )
            MapLaunchUtils.startBaiduMap(
                context,
                latitude,
                longitude
            )
            clickStat.clickType = "button"
            clickStat.clickContent = "导航"
            clickStat.track()
        } else {
            AppLog.info(
                TAG,
                "handleMiteTroFindCar try install defaultPkgName=com.autonavi.minimap"
            )
            // The install screen is tagged with the widget's instanceId and the source "widget".
            MapLaunchUtils.startJumpInstallActivity(
                context,
                "com.autonavi.minimap",
                from = "widget",
                instanceId = miteTroReminderWidgetData.instanceId
            )
            clickStat.clickType = "button"
            clickStat.clickContent = "导航"
            clickStat.status = "error"
            clickStat.message = "not install nav app"
            clickStat.track()
        }
    }

    /**
     * Opens whichever activity handles ACTION_MAIN with the app-gallery category. If none exists,
     * startActivity throws, and the catch turns that into an error event.
     */
    private fun handleSeePhoto(
        context: Context,
        clickStat: ClickTracker
    ) {
        try {
            val intent = Intent()
            intent.setAction(Intent.ACTION_MAIN)
            intent.addCategory(Intent.CATEGORY_APP_GALLERY)
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            clickStat.clickType = "button"
            clickStat.clickContent = "查看相册"
            clickStat.track()
        } catch (e: Exception) {
            AppLog.errorWithException(
                TAG, "handleSeePhoto error", e
            )
            clickStat.clickType = "button"
            clickStat.clickContent = "查看相册"
            clickStat.status = "error"
            clickStat.message = e.message.toString()
            clickStat.track()
        }
    }

    private fun handleGetOffReminderContentClick(
        context: Context,
        clickStat: ClickTracker
    ) {
        AppLog.info(
            TAG,
            "handleGetOffReminderContentClick"
        )
        try {
            // Flag 1 is Intent.URI_INTENT_SCHEME. The URI describes a SEARCH action aimed at the
            // calendar package, and its launchFlags already hold the NEW_TASK value that the next
            // line sets again.
            val intent: Intent = Intent.parseUri(
                "intent:#Intent;action=android.intent.action.SEARCH;launchFlags=0x10000000;package=com.android.calendar;end",
                1
            )
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            clickStat.clickType = "待办事项"
            clickStat.clickContent = "待办事项"
            clickStat.track()
        } catch (e: Exception) {
            AppLog.errorWithException(
                TAG, "handleGetOffReminderContentClick error", e
            )
            clickStat.clickType = "待办事项"
            clickStat.clickContent = "待办事项"
            clickStat.status = "error"
            clickStat.message = e.message.toString()
            clickStat.track()
        }
    }

    /**
     * Sets a per-card flag to true under "Park_asst_fetch_position_" plus cardId, then asks
     * AppMsgBridge for a location description. ParkFetchPositionCallback clears the flag on both
     * success and failure. The tap is tracked only by that callback, so data that is not the
     * reminder type sends no request and records no event.
     */
    private fun handleFetchPosition(
        widgetId: Int,
        widgetData: BaseMiteTroWidgetData?,
        provider: SmallMiteTroWidgetProvider,
        context: Context,
        clickStat: ClickTracker
    ) {
        AnniversaryLogHelper.log(
            widgetId, "handleFetchPosition widgetId=", TAG
        )
        val reminderWidgetData = widgetData as? MiteTroReminderWidgetData
        if (reminderWidgetData != null) {
            val positionKey = "Park_asst_fetch_position_" + reminderWidgetData.cardId
            DataStoreWriter.putBoolean(positionKey, true)
            AppMsgBridge.pullLocationDesc(
                reminderWidgetData.instanceId,
                ParkFetchPositionCallback(
                    positionKey,
                    this, reminderWidgetData, provider,
                    context, widgetId, clickStat
                )
            )
        }
    }

    /**
     * The tap is tracked even when the data is missing, and in that case nothing else happens.
     */
    private fun handleGetOffReminderDone(
        widgetId: Int,
        widgetData: BaseMiteTroWidgetData?,
        provider: SmallMiteTroWidgetProvider,
        context: Context,
        clickStat: ClickTracker
    ) {
        val reminderWidgetData = widgetData as? MiteTroReminderWidgetData
        AppLog.info(
            TAG, "handleGetOffReminderDone widgetId=$widgetId, reminderWidgetData=$reminderWidgetData",
        )
        clickStat.clickType = "待办事项"
        clickStat.clickContent = "待办事项"
        clickStat.track()
        if (reminderWidgetData != null) {
            // Order matters here: the done status is set, the whole object is saved as JSON under
            // the key loadWidgetData reads, the widget is redrawn, and only then does completion
            // start on the IO scope.
            reminderWidgetData.doneStatus = 1
            DataStoreWriter.putString(
                "park_asst_info",
                JsonHelper.GSON.toJson(reminderWidgetData)
            )
            val appWidgetManager = AppWidgetManager.getInstance(context)
            provider.updateRemoteViews(
                context,
                appWidgetManager,
                intArrayOf(widgetId)
            )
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

    /**
     * Draws one widget from its data. The location is re-read from the card's stored key on every
     * draw and replaces whatever the data held; it becomes an empty string when nothing is stored.
     * Null or non-reminder data leaves the view untouched.
     */
    final override fun onUpdateRemoteView(
        widgetId: Int,
        remoteView: BaseRemoteView?,
        widgetData: BaseMiteTroWidgetData?
    ) {
        AppLog.info(
            TAG,
            "onUpdateRemoteView widgetData=$widgetData, widgetId=$widgetId"
        )
        val reminderWidgetData = widgetData as? MiteTroReminderWidgetData
        // remoteView must be a MiteTroReminderRemoteView, as built by createRemoteView; this
        // non-null cast fails for null or for any other view type.
        var reminderRemoteView = remoteView as MiteTroReminderRemoteView
        if (reminderWidgetData != null) {
            val cardId = reminderWidgetData.cardId
            AppLog.info(
                TAG,
                "onUpdateRemoteView cardId=$cardId"
            )
            val key = "park_asst_location_" + cardId
            val string = PreferenceStore.prefs.getString(key, "")
            var location = ""
            if (!TextUtils.isEmpty(string)) {
                location = string!!
            }
            reminderWidgetData.location = location
            // One actionStatus is computed and passed to the subtitle, action, placeholder and
            // background setters, so all parts of the view reflect the same state.
            var actionStatus =
                MiteTroReminderRemoteView.getActionStatus(reminderWidgetData)
            AppLog.info(
                TAG,
                "onUpdateRemoteView actionStatus=$actionStatus"
            )
            reminderRemoteView.setTitle(reminderWidgetData)
            reminderRemoteView.setSubTitle(
                widgetId,
                reminderWidgetData,
                actionStatus
            )
            reminderRemoteView.setActionView(
                widgetId,
                reminderWidgetData,
                actionStatus
            )
            reminderRemoteView.setPlaceHolderImage(
                reminderWidgetData,
                actionStatus
            )
            reminderRemoteView.setBackground(
                widgetId,
                reminderWidgetData,
                actionStatus
            )
        }
    }

    /**
     * Builds new reminder data from an intention. Card id and location come from its slots and are
     * empty when absent. The time window comes from getPeriod, the permission and GPS flags from
     * the system, and scheduleContent and doneStatus from matching schedule events. The result is
     * returned, not stored here.
     */
    final override fun refreshWidgetData(
        provider: SmallMiteTroWidgetProvider,
        widgetId: IntArray,
        intentionData: IntentionData
    ): BaseMiteTroWidgetData {
        val reminderWidgetData = MiteTroReminderWidgetData()
        val slots = intentionData.slots
        val cardId = slots["park_asst.reminder.card_id"] ?: ""
        var location = slots["park_asst.reminder.location"] ?: ""
        val key = "park_asst_location_" + cardId
        val string = PreferenceStore.prefs.getString(key, "")
        // A location already stored for the card takes precedence over the slot value. For
        // example, slot {"a":1} with stored {"a":2} gives {"a":2}, which updateParkingStatusData
        // then writes back unchanged. With nothing stored, the slot value is saved only if it is
        // JSON.
        if (!TextUtils.isEmpty(string)) {
            location = string!!
        }
        updateParkingStatusData(cardId, location)
        reminderWidgetData.location = location
        val period = getPeriod(intentionData)
        reminderWidgetData.beginTime = period.first.toLong()
        reminderWidgetData.endTime = period.second.toLong()
        reminderWidgetData.topicName = topicName
        reminderWidgetData.hasFrontLocationPermission =
            AppMsgBridge.hasLocationPermission()
        reminderWidgetData.hasBackgroundLocationPermission =
            AppMsgBridge.hasBackgroundLocationPermission()
        var bool: Boolean
        try {
            // isProviderEnabled can throw, and any exception is read as GPS disabled.
            bool =
                ((PAApplication.instance
                    .getSystemService(Context.LOCATION_SERVICE) as LocationManager).isProviderEnabled(
                    LocationManager.GPS_PROVIDER
                ))
        } catch (_: Exception) {
            bool = false
        }
        reminderWidgetData.hasGpsProviderBoolean = bool
        reminderWidgetData.instanceId = intentionData.instanceId
        reminderWidgetData.cardId = cardId
        // Runs before the schedule check, so the doneStatus test below sees whatever value it
        // leaves.
        keepStoredDoneStatus(reminderWidgetData, cardId)
        val fulfillCons = getScheduleEvents()
        val arrayList2 =
            fulfillCons.filter {
                // Keeps events whose title contains the two-character marker and is longer than
                // two characters, so a title that is only the marker is dropped.
                it.title.contains("下车") && it.title.length > 2
            }
        val arrayList = ArrayList(arrayList2)
        val filterEvents = ScheduleReminderHelper.filterEvents(arrayList)
        logReminderEvents(filterEvents.toMutableList())
        // Example traces: a status of 1 with no matching events becomes 2, a status of 0 with no
        // events stays 0, and any remaining event resets it to 0 and stores the events as JSON.
        if (ListUtils.isEmpty(filterEvents)) {
            reminderWidgetData.scheduleContent = ""
            if (reminderWidgetData.doneStatus != 0) {
                reminderWidgetData.doneStatus = 2
            }
        } else {
            reminderWidgetData.scheduleContent =
                JsonHelper.GSON.toJson(filterEvents)
            reminderWidgetData.doneStatus = 0
        }
        AppLog.info(
            TAG, "refreshWidgetData widgetData=$reminderWidgetData",
        )
        return reminderWidgetData
    }

    // Without a period from the intention, the reminder lasts five minutes from now
    private fun getPeriod(intentionData: IntentionData): Pair<Long, Long> {
        val periodList = intentionData.periodList
        AppLog.info(
            TAG,
            "getPeriod periodList size=" + periodList.size
        )
        if (ListUtils.isEmpty(periodList)) {
            val currentTimeMillis = System.currentTimeMillis()
            // With the clock at 1,000,000 ms, this returns (1,000,000, 1,300,000).
            return Pair(currentTimeMillis, 300000L + currentTimeMillis)
        }
        // Only the first period is used, and it must be an IntentionPeriod or the cast fails.
        val period = intentionData.periodList[0] as IntentionPeriod
        val startTime = period.startTime
        val endTime = period.endTime
        // The formatted text, built in the default time zone, is used only for the log.
        val startText = SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS").format(Date(startTime))
        val endText = SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS").format(Date(endTime))
        AppLog.info(
            TAG,
            "getPeriod startTime=$startText, endTime=$endText"
        )
        return Pair(startTime, endTime)
    }

    companion object {
        const val TAG = "MiteTroReminderWidgetProviderProxy"

        /**
         * Saves a card's location under "park_asst_location_" plus cardId, but only when the
         * string is JSON. Otherwise it logs an error and keeps the previous value. An empty cardId
         * still produces a key, namely the bare prefix.
         */
        fun updateParkingStatusData(
            cardId: String,
            location: String
        ) {
            AppLog.info(
                "MiteTroReminderWidgetProviderProxy",
                "updateParkingStatusData cardId=$cardId"
            )
            val key = "park_asst_location_" + cardId
            if (!JsonHelper.isJsonFormat(location)) {
                AppLog.error(
                    "MiteTroReminderWidgetProviderProxy",
                    "updateParkingStatusData failed parkingStatusJson is not JSON format"
                )
            } else {
                DataStoreWriter.putString(key, location)
            }
        }
    }
}
