/*
 * Drives the parking reminder widget: it builds a MiteTroReminderWidgetData from an intention,
 * draws it onto a MiteTroReminderRemoteView, and routes taps on that view by request code.
 * refreshWidgetData merges the intention slots, a stored location keyed by card id, the first time
 * period, permission and GPS state, and filtered schedule events into fresh data.
 * onUpdateRemoteView rereads the stored location and derives one action status shared by the view
 * setters. onRemoteViewClick launches apps, starts end or completion work on the IO scope, or
 * requests a position pull, reporting taps on the given ClickReport.
 */
package com.miui.personalassistant.service.zalneza.park_asst.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.text.TextUtils
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.service.zalneza.common.communication.AppMsgBridge
import com.miui.personalassistant.service.zalneza.common.entity.intention.IntentionData
import com.miui.personalassistant.service.zalneza.common.ui.BaseRemoteView
import com.miui.personalassistant.service.zalneza.common.util.AppCoroutineScopes
import com.miui.personalassistant.service.zalneza.common.util.AppInstallChecker
import com.miui.personalassistant.service.zalneza.common.util.JsonUtils
import com.miui.personalassistant.service.zalneza.common.util.LaunchUtils
import com.miui.personalassistant.service.zalneza.common.util.ListUtils
import com.miui.personalassistant.service.zalneza.common.util.Utils
import com.miui.personalassistant.service.zalneza.park_asst.entity.BaseMiteTroWidgetData
import com.miui.personalassistant.service.zalneza.park_asst.entity.MiteTroReminderWidgetData
import com.miui.personalassistant.service.zalneza.schedule.entity.ScheduleReminderEvent
import com.miui.personalassistant.utils.AppLog
import com.miui.personalassistant.utils.PreferenceUtils
import mitetro.helper.MiteTroLocationUtils
import app.zalneza.util.ScheduleRemindHelper
import prefs.DataStoreWriter
import report.ClickReport
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

/**
 * Makes loading, view creation, drawing, refresh and click handling final for the reminder data
 * type; only topicName stays open to subclasses.
 */
open class MiteTroReminderWidgetProxy : BaseMiteTroWidgetProviderProxy<BaseMiteTroWidgetData?>() {

    companion object {
        private const val TAG = "MiteTroReminderWidgetProviderProxy"
        /**
         * Single request codes are matched exactly, and each lies below 5021, so none of them
         * collides with the ranged codes below.
         */
        private const val ACTION_FIND_CAR = 5002
        private const val ACTION_SEE_PHOTO = 5004
        private const val ACTION_GET_OFF_REMINDER_CONTENT = 5007

        /**
         * Ranged codes are half-open blocks of 50 whose end equals the next block's start. So 5070
         * starts a photo record, 5071 ends parking, and 5221 matches nothing.
         */
        private const val START_PHOTO_RECORD_START = 5021
        private const val START_PHOTO_RECORD_END = 5071
        private const val END_PARK_ASST_START = 5071
        private const val END_PARK_ASST_END = 5121
        private const val FETCH_POSITION_START = 5121
        private const val FETCH_POSITION_END = 5171
        private const val GET_OFF_REMINDER_DONE_START = 5171
        private const val GET_OFF_REMINDER_DONE_END = 5221
        private const val ACTION_REMINDER_TEXT_CLICK = 5012

        /**
         * Persists a card's parking status only when it parses as JSON. Any other text, such as a
         * plain location slot, is logged and dropped, and an earlier stored value stays in place.
         */
        fun updateParkingStatusData(cardId: String, parkingStatusJson: String) {
            AppLog.info(TAG, "updateParkingStatusData cardId=$cardId")
            val key = "park_asst_location_$cardId"
            if (!JsonUtils.isJsonFormat(parkingStatusJson)) {
                AppLog.error(TAG, "updateParkingStatusData failed parkingStatusJson is not JSON format")
                return
            }
            DataStoreWriter.putString(key, parkingStatusJson)
        }
    }

    /**
     * Reads back what the done-click branch writes under "park_asst_info". A missing key becomes
     * an empty string, which Gson parses to null rather than throwing.
     */
    final override fun loadWidgetData(): BaseMiteTroWidgetData? {
        return JsonUtils.GSON.fromJson(
            PreferenceUtils.prefs.getString("park_asst_info") ?: "",
            MiteTroReminderWidgetData::class.java
        )
    }

    /**
     * Copied into every refreshed data object as its topicName.
     */
    override val topicName: String get() {
        return "parking.park_record.park_record"
    }

    final override fun createRemoteView(context: Context, widgetName: String): BaseRemoteView {
        return MiteTroReminderRemoteView(context, widgetName)
    }

    /**
     * remoteView must be a MiteTroReminderRemoteView. The cast runs before the data check, so a
     * different view type fails even when the data is ignored.
     */
    final override fun onUpdateRemoteView(widgetId: Int, remoteView: BaseRemoteView?, widgetData: BaseMiteTroWidgetData?) {
        AppLog.info(TAG, "onUpdateRemoteView widgetData=$widgetData, widgetId=$widgetId")
        val reminderWidgetData =
            if (widgetData is MiteTroReminderWidgetData) widgetData else null
        val miteTroReminderRemoteView =
            remoteView as MiteTroReminderRemoteView
        if (reminderWidgetData == null) {
            return
        }
        val cardId = (widgetData as MiteTroReminderWidgetData).cardId
        AppLog.info(TAG, "onUpdateRemoteView cardId=$cardId")
        // The value stored under this card's key replaces whatever location the data carried, and
        // this mutates the passed-in object. A missing or empty entry sets the location to an
        // empty string.
        val location =
            PreferenceUtils.prefs.getString("park_asst_location_$cardId", "")
        reminderWidgetData.location = if (TextUtils.isEmpty(location)) "" else location!!
        // The status is computed once from the updated data and passed to the action, subtitle and
        // background setters and the placeholder image. Those parts therefore draw the same state;
        // setTitle takes only the data.
        val widgetStatus =
            MiteTroReminderRemoteView.getActionStatus(reminderWidgetData)
        AppLog.info(TAG, "onUpdateRemoteView actionStatus=$widgetStatus")
        miteTroReminderRemoteView.setTitle(reminderWidgetData)
        miteTroReminderRemoteView.setActionView(
            widgetId,
            reminderWidgetData,
            widgetStatus
        )
        miteTroReminderRemoteView.setSubTitle(
            widgetId,
            reminderWidgetData,
            widgetStatus
        )
        miteTroReminderRemoteView.setPlaceHolderImage(reminderWidgetData, widgetStatus)
        miteTroReminderRemoteView.setBackground(
            widgetId,
            reminderWidgetData,
            widgetStatus
        )
    }

    final override fun refreshWidgetData(
        provider: SmallMiteTroWidgetProvider,
        widgetIds: IntArray,
        intentionData: IntentionData
    ): BaseMiteTroWidgetData {
        val reminderWidgetData =
            MiteTroReminderWidgetData()
        val slots = intentionData.slots
        // Missing card id or location slots fall back to empty strings, so the key lookup and the
        // data fields never receive null.
        var cardId = slots["park_asst.reminder.card_id"]
        if (cardId == null) {
            cardId = ""
        }
        var location = slots["park_asst.reminder.location"]
        if (location == null) {
            location = ""
        }
        // A stored status for the card wins over the slot value. The chosen value is then written
        // back, but updateParkingStatusData keeps it only if it is JSON, so a plain slot location
        // is used for this refresh without being stored.
        val parkingStatusJson =
            PreferenceUtils.prefs.getString("park_asst_location_$cardId", "")
        if (!TextUtils.isEmpty(parkingStatusJson)) {
            location = parkingStatusJson!!
        }
        updateParkingStatusData(cardId, location)
        reminderWidgetData.location = location
        val periodList = intentionData.periodList
        AppLog.info(TAG, "getPeriod periodList size=${periodList.size}")
        val startTime: Long
        val endTime: Long
        if (ListUtils.isEmpty(periodList)) {
            // Without a period the reminder lasts five minutes from now
            val currentTimeMillis = System.currentTimeMillis()
            startTime = currentTimeMillis
            endTime = currentTimeMillis + 300000
        } else {
            // Only the first period is used; any later entries are ignored.
            startTime = intentionData.periodList[0].startTime
            endTime = intentionData.periodList[0].endTime
            // Formatting feeds the log line only; the data keeps the raw millisecond values.
            val date = Date(startTime)
            val startTimeText = SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS").format(date)
            val date2 = Date(endTime)
            val endTimeText = SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS").format(date2)
            AppLog.info(TAG, "getPeriod startTime=$startTimeText, endTime=$endTimeText")
        }
        reminderWidgetData.beginTime = startTime
        reminderWidgetData.endTime = endTime
        reminderWidgetData.topicName = topicName
        reminderWidgetData.hasFrontLocationPermission = AppMsgBridge.hasLocationPermission()
        reminderWidgetData.hasBackgroundLocationPermission = AppMsgBridge.hasBackgroundLocationPermission()
        // A missing location service or any exception from the query leaves GPS reported as off
        // instead of failing the refresh.
        var gpsEnabled = false
        try {
            val locationManager = PAApplication.instance
                .getSystemService(Context.LOCATION_SERVICE) as LocationManager
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        } catch (e: Exception) {
        }
        reminderWidgetData.hasGpsProviderBoolean = gpsEnabled
        reminderWidgetData.instanceId = intentionData.instanceId
        reminderWidgetData.cardId = cardId
        // The stored done status is applied here, before the schedule check below, which may
        // overwrite it.
        keepStoredDoneStatus(reminderWidgetData, cardId)
        val scheduleEvents = getScheduleEvents()
        val offTripReminders = ArrayList<ScheduleReminderEvent>()
        // Keeps events whose title contains the term case-sensitively and is longer than two
        // characters, so a title made of exactly that two-character term is skipped.
        for (event in scheduleEvents) {
            val title = event.title
            val containsOff = title.contains("\u4e0b\u8f66", false) // "下车"
            val titleLength = event.title.length
            val isLongTitle = titleLength > 2
            if (containsOff && isLongTitle) {
                offTripReminders.add(event)
            }
        }
        val filteredEvents = ArrayList<ScheduleReminderEvent>(offTripReminders)
        // filterValidEvents receives a fresh list copied from the matches.
        val validEvents = ScheduleRemindHelper.filterValidEvents(filteredEvents)
        logReminderEvents(validEvents)
        // With no valid events, the content is cleared and any nonzero done status becomes 2,
        // while 0 stays 0. With events, the list is stored as JSON and the status resets to 0. For
        // example, a status of 1 with no events becomes 2, and a status of 1 with one event
        // becomes 0.
        if (ListUtils.isEmpty(validEvents)) {
            reminderWidgetData.scheduleContent = ""
            if (reminderWidgetData.doneStatus != 0) {
                reminderWidgetData.doneStatus = 2
            }
        } else {
            val eventsJson = JsonUtils.GSON.toJson(validEvents)
            reminderWidgetData.scheduleContent = eventsJson
            reminderWidgetData.doneStatus = 0
        }
        AppLog.info(TAG, "refreshWidgetData widgetData=$reminderWidgetData")
        return reminderWidgetData
    }

    final override fun onRemoteViewClick(
        context: Context,
        intent: Intent,
        widgetData: BaseMiteTroWidgetData?,
        provider: SmallMiteTroWidgetProvider,
        statTracker: ClickReport
    ) {
        // Missing extras default to 0. A request code of 0 matches no branch and falls through to
        // the unsupported log.
        val requestCode = intent.getIntExtra("request_code", 0)
        val widgetId = intent.getIntExtra("appWidgetId", 0)
        AppLog.info(TAG, "onRemoteViewClick requestCode=$requestCode, widgetId=$widgetId")
        // No range overlaps any exact code, so the order of these checks never changes which
        // branch runs.
        if (START_PHOTO_RECORD_START <= requestCode && requestCode < START_PHOTO_RECORD_END) {
            AppLog.info(TAG, "handleStartPhotoRecord")
            AppLog.info(TAG, "evokeApp packageName=com.android.camera")
            try {
                // A missing launch intent for the camera package is reported as an error rather
                // than thrown. Exceptions from starting the activity are caught and reported with
                // their message.
                val launchIntent = context.packageManager
                    .getLaunchIntentForPackage("com.android.camera")
                launchIntent?.setFlags(268435456)
                if (launchIntent != null) {
                    context.startActivity(launchIntent)
                    statTracker.clickType = "button"
                    statTracker.clickContent = "\u62cd\u7167\u8bb0" // "拍照记"
                    statTracker.report()
                } else {
                    AppLog.error(TAG, "evokeApp failed")
                    statTracker.clickType = "button"
                    statTracker.clickContent = "\u62cd\u7167\u8bb0"
                    statTracker.status = "error"
                    statTracker.message = "intent is null"
                    statTracker.report()
                }
            } catch (e: Exception) {
                AppLog.errorWithException(TAG, "evokeApp error", e)
                statTracker.clickType = "button"
                statTracker.clickContent = "\u62cd\u7167\u8bb0"
                statTracker.status = "error"
                statTracker.message = e.message.toString()
                statTracker.report()
            }
        } else if (END_PARK_ASST_START <= requestCode && requestCode < END_PARK_ASST_END) {
            AppLog.info(TAG, "handleEndMiteTro widgetId=$widgetId")
            // The click is reported before the end work starts. notifyMiteTroEnd runs on the IO
            // scope, so this handler returns at once. Data of any other type ends nothing but
            // still counts as a click.
            statTracker.clickType = "button"
            statTracker.clickContent = "\u7ed3\u675f" // "结束"
            statTracker.report()
            val widgetData2 =
                if (widgetData is MiteTroReminderWidgetData) widgetData else null
            if (widgetData2 != null) {
                AppCoroutineScopes.ioScope.launch {
                    notifyMiteTroEnd(
                        widgetData2,
                        provider,
                        context,
                        widgetId,
                        widgetData2
                    )
                }
            }
        } else {
            if (requestCode == ACTION_FIND_CAR) {
                AppLog.info(TAG, "handleMiteTroFindCar")
                val widgetData3 =
                    if (widgetData is MiteTroReminderWidgetData) widgetData else null
                if (widgetData3 == null) {
                    AppLog.error(TAG, "handleMiteTroFindCar failed widgetData is null")
                    statTracker.clickType = "button"
                    statTracker.clickContent = "\u5bfc\u822a" // "导航"
                    statTracker.status = "error"
                    statTracker.message = "widgetData is null"
                    statTracker.report()
                    return
                }
                // Both coordinate pairs are derived up front. The GCJ02 pair goes to Gaode and the
                // other pair goes to Baidu, each passed as latitude first, then longitude.
                val bd09Longitude =
                    MiteTroLocationUtils.getDorvovexLongitude(widgetData3)
                val bd09Latitude =
                    MiteTroLocationUtils.getDorvovexLatitude(widgetData3)
                val gcj02Longitude =
                    MiteTroLocationUtils.getDorvovexLongitudeInGCJ02(widgetData3)
                val gcj02Latitude =
                    MiteTroLocationUtils.getDorvovexLatitudeInGCJ02(widgetData3)
                // Gaode is checked first and then Baidu; each successful launch returns early with
                // a report that carries no error status.
                if (AppInstallChecker.isAppInstalled(context, "com.autonavi.minimap")) {
                    AppLog.info(TAG, "handleMiteTroFindCar gaode map is installed")
                    LaunchUtils.startGaodeMap(context, gcj02Latitude, gcj02Longitude)
                    statTracker.clickType = "button"
                    statTracker.clickContent = "\u5bfc\u822a"
                    statTracker.report()
                    return
                }
                if (AppInstallChecker.isAppInstalled(context, "com.baidu.BaiduMap")) {
                    AppLog.info(TAG, "handleMiteTroFindCar baidu map is installed")
                    LaunchUtils.startBaiduMap(context, bd09Latitude, bd09Longitude)
                    statTracker.clickType = "button"
                    statTracker.clickContent = "\u5bfc\u822a"
                    statTracker.report()
                    return
                }
                // With neither map installed, the install page for the Gaode package opens, tagged
                // with this data's instance id, and the tap is reported as an error.
                AppLog.info(
                    TAG,
                    "handleMiteTroFindCar try install defaultPkgName=com.autonavi.minimap"
                )
                LaunchUtils.startJumpInstallActivity(
                    context,
                    "com.autonavi.minimap",
                    from = "widget",
                    instanceId = widgetData3.instanceId
                )
                statTracker.clickType = "button"
                statTracker.clickContent = "\u5bfc\u822a"
                statTracker.status = "error"
                statTracker.message = "not install nav app"
                statTracker.report()
            } else if (requestCode == ACTION_SEE_PHOTO) {
                // Opens whatever activity handles the gallery category. A missing handler surfaces
                // as an exception and is reported with its message.
                try {
                    val galleryIntent = Intent()
                    galleryIntent.setAction("android.intent.action.MAIN")
                    galleryIntent.addCategory("android.intent.category.APP_GALLERY")
                    galleryIntent.setFlags(268435456)
                    context.startActivity(galleryIntent)
                    statTracker.clickType = "button"
                    statTracker.clickContent = "\u67e5\u770b\u76f8\u518c" // "查看相册"
                    statTracker.report()
                } catch (e: Exception) {
                    AppLog.errorWithException(TAG, "handleSeePhoto error", e)
                    statTracker.clickType = "button"
                    statTracker.clickContent = "\u67e5\u770b\u76f8\u518c"
                    statTracker.status = "error"
                    statTracker.message = e.message.toString()
                    statTracker.report()
                }
            } else if (requestCode == ACTION_GET_OFF_REMINDER_CONTENT) {
                AppLog.info(TAG, "handleGetOffReminderContentClick")
                try {
                    // The URI already names the action, the package and a launch flag. setFlags
                    // below replaces the parsed flags with the same numeric value.
                    val reminderIntent = Intent.parseUri(
                        "intent:#Intent;action=android.intent.action.SEARCH;launchFlags=0x10000000;package=com.android.calendar;end",
                        Intent.URI_INTENT_SCHEME
                    )
                    reminderIntent.setFlags(268435456)
                    context.startActivity(reminderIntent)
                    // This branch and the done branch use the to-do label as both click type and
                    // content, unlike the button taps.
                    statTracker.clickType = "\u5f85\u529e\u4e8b\u9879" // "待办事项"
                    statTracker.clickContent = "\u5f85\u529e\u4e8b\u9879"
                    statTracker.report()
                } catch (e: Exception) {
                    AppLog.errorWithException(
                        TAG,
                        "handleGetOffReminderContentClick error",
                        e
                    )
                    statTracker.clickType = "\u5f85\u529e\u4e8b\u9879"
                    statTracker.clickContent = "\u5f85\u529e\u4e8b\u9879"
                    statTracker.status = "error"
                    statTracker.message = e.message.toString()
                    statTracker.report()
                }
            } else if (requestCode == ACTION_REMINDER_TEXT_CLICK) {
                // Only report is called, so the tracker is sent with whatever fields it already
                // holds.
                Utils.startRecommendationActivity(context, "parking_assistant")
                statTracker.report()
                return
            } else if (FETCH_POSITION_START <= requestCode && requestCode < FETCH_POSITION_END) {
                AppLog.info(TAG, "handleFetchPosition widgetId=$widgetId")
                val widgetData3 =
                    if (widgetData is MiteTroReminderWidgetData) widgetData else null
                if (widgetData3 != null) {
                    // The flag key is built from the card id and starts with a capital P; readers
                    // such as the fetch callback must use the exact same string. The flag is set
                    // to true before the pull is requested. Non-reminder data skips both steps
                    // without a report.
                    val instanceId = widgetData3.instanceId
                    val fetchKey = "Park_asst_fetch_position_" + widgetData3.cardId
                    DataStoreWriter.putBoolean(fetchKey, true)
                    AppMsgBridge.pullLocationDesc(
                        instanceId,
                        MiteTroReminderFetchCallback(
                            fetchKey,
                            this,
                            widgetData3,
                            provider,
                            context,
                            widgetId,
                            statTracker
                        )
                    )
                }
            } else {
                if (GET_OFF_REMINDER_DONE_START <= requestCode && requestCode < GET_OFF_REMINDER_DONE_END) {
                    val reminderWidgetData =
                        if (widgetData is MiteTroReminderWidgetData) widgetData else null
                    AppLog.info(
                        TAG,
                        "handleGetOffReminderDone widgetId=$widgetId, reminderWidgetData=$reminderWidgetData"
                    )
                    statTracker.clickType = "\u5f85\u529e\u4e8b\u9879"
                    statTracker.clickContent = "\u5f85\u529e\u4e8b\u9879"
                    statTracker.report()
                    if (reminderWidgetData != null) {
                        // Sets doneStatus to 1 and persists the whole data under "park_asst_info",
                        // the key loadWidgetData reads, before asking for a redraw of this widget.
                        // completeGetOffReminder then continues on the IO scope.
                        reminderWidgetData.doneStatus = 1
                        DataStoreWriter.putString(
                            "park_asst_info",
                            JsonUtils.GSON.toJson(reminderWidgetData)
                        )
                        provider.updateRemoteViews(
                            context,
                            AppWidgetManager.getInstance(context),
                            intArrayOf(widgetId)
                        )
                        AppCoroutineScopes.ioScope.launch {
                            completeGetOffReminder(
                                reminderWidgetData,
                                reminderWidgetData,
                                provider,
                                context,
                                widgetId
                            )
                        }
                    }
                } else {
                    AppLog.error(TAG, "onRemoteViewClick not support requestCode=$requestCode")
                }
            }
        }
    }
}
