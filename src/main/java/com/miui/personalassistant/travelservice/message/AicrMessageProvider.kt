/*
 * Receives travel events that one fixed caller package pushes through ContentProvider.call, and
 * turns them into SmsTravelInfo records. The "parse_message" path decodes a JSON array from the
 * extras and hands each object to dealTravelMessageItem on TravelCenter.scope. The
 * "method_perception_triggered" path decodes a Gson Device and then either runs the pay-success
 * bind-dialog checks or pulls one event out of the memory schema for the same item handler. Each
 * item is normalized and may be completed as a flight. It is then saved as an incomplete card,
 * sent as a (createAction, info) pair on TravelCenter.messageChannel, or both. Per-user counters
 * and dates are kept in TravelMMKVHelper, and the CRUD overrides do nothing.
 */
package com.miui.personalassistant.travelservice.message

import android.app.ActivityManager
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Binder
import android.os.Bundle
import android.os.Process
import android.os.SystemClock
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lanmeno.ai.foundation.perception.sdk.PerceptionManager
import com.lanmeno.ai.foundation.perception.sdk.specdata.Device
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.service.servicedelivery.AiCheckTask
import com.miui.personalassistant.travelservice.TravelCenter
import com.miui.personalassistant.travelservice.datacenter.FlightInfoCompleter
import com.miui.personalassistant.travelservice.datacenter.TravelAssistantRepository
import com.miui.personalassistant.travelservice.datacenter.IncompleteCardHelper
import com.miui.personalassistant.travelservice.datacenter.bean.SmsTravelInfo
import com.miui.personalassistant.travelservice.datacenter.bean.isInternationalFlight
import com.miui.personalassistant.travelservice.util.ToastWidgetRunnable
import com.miui.personalassistant.travelservice.util.TravelToastHelper
import com.miui.personalassistant.travelservice.util.TravelTimeUtil
import com.miui.personalassistant.travelservice.util.TravelMMKVHelper
import com.miui.personalassistant.travelservice.util.TravelUtils
import com.miui.personalassistant.utils.DeviceUtil2
import kotlinx.coroutines.launch
import miuix.appcompat.app.AlertDialog
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.time.LocalDate

class AicrMessageProvider : ContentProvider() {
    /**
     * These are the keys read from each event JSON object. A missing key yields "" for strings and
     * the given default for numbers, through optString, optLong and optInt.
     */
    private val eventArrayKey = "TravelEventArray"
    private val scheduleTypeKey = "TravelScheduleType"
    private val opTypeKey = "TravelScheduleOpType"
    private val travelNoKey = "TravelNo"
    private val startStationKey = "StartStation"
    private val endStationKey = "EndStation"
    private val startTimeKey = "StartTime"
    private val endTimeKey = "EndTime"
    private val compartmentKey = "PassengerCompartment"
    private val seatNoKey = "SeatNo"
    private val passengerKey = "Passenger"
    private val eventAppKey = "EventApp"
    private val eventDomainKey = "EventDomain"
    private val eventIdentifyTimeKey = "EventIdentifyTime"
    private val eventIsCompletedKey = "EventIsCompleted"

    companion object {
        private const val TAG = "AicrMessageProvider"

        @JvmField
        var currentDialog: AlertDialog? = null
    }

    /**
     * The constant names are matched by toString() against the trimmed schedule type. Only 火车
     * changes behaviour, giving travelType 2; any other value, including 飞机 or an empty string,
     * gives 1.
     */
    enum class TravelScheduleType {
        火车,
        飞机
    }

    /**
     * The constant names are matched against the op type field and give createAction 1, 2 or 3 in
     * declaration order; any other text gives -1.
     */
    enum class TravelScheduleOpType {
        新增,
        取消,
        改签,
    }

    /**
     * The constant names are compared case-sensitively with the EventDomain field; see
     * getRecognitionSource for the codes they map to.
     */
    enum class EventDomain {
        sms,
        screen,
        notification,
    }

    /**
     * Groups the per-user MMKV key names for the dialog show count and the last-shown time, so the
     * posted dialog task receives both.
     */
    data class PaySuccDialogKeys(val countKey: String, val lastShownKey: String)

    /**
     * Expects the eventArrayKey string to be a JSON array of objects; a string that is not an
     * array makes the constructor throw JSONException, which the launch in call catches. Items are
     * handled one after another, so a channel send that suspends delays the items after it.
     */
    private suspend fun dealTravelMessage(data: Bundle) {
        val travelEventArrayStr = data.getString(eventArrayKey)
        if (travelEventArrayStr.isNullOrEmpty()) {
            Log.e(TAG, "travelEventArrayStr is null or empty")
            return
        }

        val travelEventJSONArray = JSONArray(travelEventArrayStr)
        if (travelEventJSONArray.length() == 0) {
            Log.d(TAG, "travelEventJSONArray is empty")
            return
        }
        Log.d(TAG, "travelEventJSONArray $travelEventJSONArray")
        for (i in 0 until travelEventJSONArray.length()) {
            val travelEventJSONObject: JSONObject = travelEventJSONArray.get(i) as JSONObject
            dealTravelMessageItem(travelEventJSONObject)
        }
    }

    /**
     * Maps sms to 1, screen to 2 and notification to 4; any other string, including an empty one,
     * gives -1. The result feeds recognitionSource and the incomplete-card record.
     */
    private fun getRecognitionSource(eventDomain: String): Int {
        return when (eventDomain) {
            EventDomain.sms.toString() -> 1
            EventDomain.screen.toString() -> 2
            EventDomain.notification.toString() -> 4
            else -> -1
        }
    }

    /**
     * Decides whether to post the pay-success bind dialog and, separately, whether to start the
     * once-a-day order check. The order check runs even when the dialog is skipped, and the whole
     * method runs synchronously on the binder thread.
     */
    private fun show12306BindDialog(context: Context, dataObject: Device) {
        // 从屏幕感知结果中取出页面 ID，失败时为空串
        val pageId = runCatching {
            // Any exception while walking the schemas or parsing the extra JSON is swallowed by
            // runCatching and leaves pageId as "".
            val screenAtomic = dataObject.schemas
                .firstOrNull { it.name == "ScreenPerception" }
                ?.atomics?.firstOrNull { it.name == "screen_content" }
            val pageIdValue = screenAtomic?.arguments?.firstOrNull { it.name == "page_id" }?.value
            // The page_id value is expected as a list whose first element is a string. Any other
            // shape falls back to the screen_type argument's extra JSON and its "pageID" field.
            var fromValue = if (pageIdValue is List<*>) {
                pageIdValue.firstOrNull() as? String ?: ""
            } else {
                ""
            }
            if (fromValue.isNotEmpty()) {
                Log.d(TAG, "fromValue=$fromValue")
            } else {
                val extraStr = screenAtomic?.arguments?.firstOrNull { it.name == "screen_type" }?.extra
                Log.d(TAG, "show12306BindDialog: extraStr=$extraStr")
                fromValue = if (!extraStr.isNullOrEmpty()) {
                    JSONObject(extraStr).optString("pageID", "")
                } else {
                    ""
                }
            }
            fromValue
        }.getOrNull() ?: ""

        // Android gives each user a block of 100000 UIDs, so integer division yields this
        // process's user id; for example, uid 1010123 gives user 10.
        val myUserId = Process.myUid() / 100000
        var isForegroundUser = true
        if (context.getSystemService(Context.ACTIVITY_SERVICE) is ActivityManager) {
            val currentUser = runCatching {
                var currentUser: Int? = null
                // Calls the static ActivityManager.getCurrentUser by reflection; if it returns a
                // non-Int object, that object's getIdentifier() is used instead. Any reflection
                // failure yields null, which leaves isForegroundUser true, so this check does not
                // block the dialog.
                val user = ActivityManager::class.java.getMethod("getCurrentUser").invoke(null)
                if (user != null) {
                    currentUser = if (user is Int) {
                        user
                    } else {
                        user.javaClass.getMethod("getIdentifier").invoke(user) as? Int
                    }
                }
                currentUser
            }.getOrNull()
            if (currentUser != null) {
                isForegroundUser = myUserId == currentUser
                Log.w(TAG, "isCurrentForegroundUser: myUserId=$myUserId, currentUser=$currentUser, same=$isForegroundUser")
            }
        }

        // The checks run in order: foreground user, existing binding through isCrgtAuthority,
        // exact page id, then the stored show count and time gap. The first check that fails makes
        // the result false.
        val shouldShow = if (!isForegroundUser) {
            Log.i(TAG, "show12306BindDialog: skip, not current foreground user")
            false
        } else if (TravelCenter.authority.isCrgtAuthority()) {
            Log.d(TAG, "show12306BindDialog: already bound, skip")
            false
        } else if (pageId != "12306_Train_PaySucc") {
            Log.d(TAG, "show12306BindDialog: skip, pageID=$pageId (not 12306 pay success)")
            false
        } else {
            Log.i(TAG, "show12306BindDialog: 12306 车票支付成功页识别成功, pageID=$pageId")
            // The key names include the user id, so each user on the device has its own count and
            // timestamp.
            val countKey = "ts_12306_pay_succ_dialog_count_u${Process.myUid() / 100000}"
            val lastShownKey = "ts_12306_pay_succ_dialog_last_shown_time_u${Process.myUid() / 100000}"
            val count = TravelMMKVHelper.getInstance().getInt(countKey, 0)
            // Allows at most 3 shows per user; this method reads the count but never writes it.
            if (count >= 3) {
                Log.d(TAG, "show12306BindDialog: skip, count=$count >= 3")
                false
            } else {
                // elapsedRealtime restarts at boot, so a stored time larger than now means the
                // device rebooted. In that case the stored time is reset to now and this trigger
                // is skipped.
                val now = SystemClock.elapsedRealtime()
                val lastShownTime = TravelMMKVHelper.getInstance().getLong(lastShownKey, 0L)
                if (lastShownTime <= 0L || now >= lastShownTime) {
                    val deltaMs = now - lastShownTime
                    // Enforces a minimum gap of 300000 ms; for example, last=800000 and
                    // now=1000000 give delta 200000, so the dialog is skipped, while now=1100001
                    // allows it. A lastShownTime of 0 means never shown, so it always passes.
                    if (lastShownTime > 0L && deltaMs < 300000L) {
                        Log.d(TAG, "show12306BindDialog: skip, within interval. now=$now lastShownTime=$lastShownTime deltaMs=$deltaMs intervalMs=300000")
                        false
                    } else {
                        true
                    }
                } else {
                    // 开机时间比上次记录的还小，重置记录的时间
                    TravelMMKVHelper.getInstance().put(now, lastShownKey, false)
                    Log.d(TAG, "show12306BindDialog: skip, elapsed time reset. now=$now lastShownTime=$lastShownTime")
                    false
                }
            }
        }

        if (shouldShow) {
            // The key names are rebuilt the same way as above and the count is read again; the
            // task is posted to the main handler because dialogs need the UI thread.
            val countKey = "ts_12306_pay_succ_dialog_count_u${Process.myUid() / 100000}"
            val lastShownKey = "ts_12306_pay_succ_dialog_last_shown_time_u${Process.myUid() / 100000}"
            val dialogKeys = PaySuccDialogKeys(countKey, lastShownKey)
            val count = TravelMMKVHelper.getInstance().getInt(countKey, 0)
            TravelCenter.mainHandler.post(ShowPaySuccessDialogTask(context, dialogKeys, count))
        }

        // 每天最多检查一次行程订单
        var shouldCheckOrder = true
        try {
            // A missing or unparseable stored date throws and is swallowed, leaving
            // shouldCheckOrder true, so the first run always checks.
            val lastCheckDate = LocalDate.parse(
                TravelMMKVHelper.getInstance().getString("last_check_travel_order_date")
            )
            shouldCheckOrder = LocalDate.now() != lastCheckDate
        } catch (e: Exception) {
        }
        // Today's date is stored only after the task is posted, so a day on which
        // canCheckTravelOrder returns false does not use up the daily check.
        if (shouldCheckOrder && TravelUtils.canCheckTravelOrder()) {
            // The posted task gets the application context rather than the context passed in.
            val applicationContext = context.applicationContext
            TravelUtils.handler.post(AiCheckTask(applicationContext, 1))
            TravelMMKVHelper.getInstance().put(LocalDate.now().toString(), "last_check_travel_order_date", false)
        }
    }

    /**
     * Turns one event object into an SmsTravelInfo. It is a suspend function because the final
     * channel send can suspend.
     */
    private suspend fun dealTravelMessageItem(travelEventJSONObject: JSONObject) {
        val scheduleType =
            travelEventJSONObject.optString(scheduleTypeKey).trim()
        val opType = travelEventJSONObject.optString(opTypeKey).trim()
        val travelNo = travelEventJSONObject.optString(travelNoKey).trim()
        val startStation =
            travelEventJSONObject.optString(startStationKey).trim()
        val endStation = travelEventJSONObject.optString(endStationKey).trim()
        val startTime =
            travelEventJSONObject.optLong(startTimeKey, -1L)
        val endTime =
            travelEventJSONObject.optLong(endTimeKey, -1L)
        val seatNo = travelEventJSONObject.optString(seatNoKey).trim()
        val compartment =
            travelEventJSONObject.optString(compartmentKey).trim()
        val passenger = travelEventJSONObject.optString(passengerKey).trim()
        val eventApp = travelEventJSONObject.optString(eventAppKey).trim()
        val eventDomain =
            travelEventJSONObject.optString(eventDomainKey).trim()
        // A value of -1 from optLong means the field was absent; it is then replaced by the
        // current wall-clock time.
        var identifyTime =
            travelEventJSONObject.optLong(eventIdentifyTimeKey, -1L)
        // A value of -2 marks an absent flag. Any value other than exactly 1 ends up as
        // isIncomplete true.
        var isCompletedByModel =
            travelEventJSONObject.optInt(eventIsCompletedKey, -2)

        if (identifyTime == -1L) {
            identifyTime = System.currentTimeMillis()
        }

        // An unknown op type also forces isCompletedByModel to -1, so that record is always
        // incomplete.
        val createAction =
            when (opType) {
                TravelScheduleOpType.新增.toString() -> 1

                TravelScheduleOpType.取消.toString() -> 2

                TravelScheduleOpType.改签.toString() -> 3

                else -> {
                    isCompletedByModel = -1
                    -1
                }
            }

        // A start time of 0 counts as available here, but the flight-completion check below
        // requires startTime > 0.
        val isStartTimeAvailable = startTime >= 0L
        if (!isStartTimeAvailable) {
            Log.e(TAG, "startTime is null or empty")
            isCompletedByModel = -1
        }

        // These strings are formatted even when startTime is -1; only the 30-day check and flight
        // completion look at isStartTimeAvailable.
        val startDate = TravelTimeUtil.formatMillis(3, startTime)
        val startTimeStr = TravelTimeUtil.formatMillis(5, startTime)
        var endDate:String? = ""
        var endTimeStr:String? = ""
        // Without a positive end time, the end fields stay "" and isCompletedByModel is
        // overwritten with 0. The record is then incomplete even if the model reported 1.
        if (endTime > 0L) {
            endDate = TravelTimeUtil.formatMillis(3, endTime)
            endTimeStr = TravelTimeUtil.formatMillis(5, endTime)
        } else {
            isCompletedByModel = 0
        }

        // 出发时间在 30 天以后的行程不处理
        if (isStartTimeAvailable && startTime - System.currentTimeMillis() > 30 * 24 * 60 * 60 * 1000L) {
            Log.i(TAG, "dealTravelMessageItem: skip, departure is more than 30 days away. flight=$travelNo startTime=$startTime")
            return
        }

        // This flag is true exactly for the 火车 type; it selects travelType 2 and the card-only
        // route below.
        val isIncompleteMsg =
            scheduleType.equals(TravelScheduleType.火车.toString(), ignoreCase = true)
        val travelType = if (isIncompleteMsg) 2 else 1
        val smsTravelInfo = SmsTravelInfo().apply {
            this.travelMessageContent = travelEventJSONObject.toString()
            this.travelType = travelType
            this.travelSource = 5
            this.transportationNo = travelNo
            this.deptDate = startDate
            this.deptTime = startTimeStr
            this.deptName = startStation
            this.destDate = endDate
            this.destTime = endTimeStr
            this.destName = endStation
            this.seatNumber = seatNo
            this.createAction = createAction
            this.passengerName = passenger
            this.passengerCompartment = compartment
            this.recognitionSource = getRecognitionSource(eventDomain)
            this.recognitionTimeStamp = identifyTime
            this.isIncomplete = isCompletedByModel != 1
            this.sourceAppName = eventApp.ifEmpty { null }
        }

        // Flight completion runs only for newly added plane trips seen on screen that have a
        // number and a positive start time, when isUmeAuthority is false and isLhasa is true.
        // completeFlightInfo may update smsTravelInfo in place, including isIncomplete.
        if (travelType == 1
            && createAction == 1
            && eventDomain == EventDomain.screen.toString()
            && travelNo.isNotEmpty()
            && startTime > 0L
            && !TravelCenter.authority.isUmeAuthority() && DeviceUtil2.isLhasa()) {
            val success = FlightInfoCompleter.completeFlightInfo(smsTravelInfo)
            Log.w(TAG, "FlightInfoCompleter: flight=$travelNo date=$startDate success=$success")
            if (success && !smsTravelInfo.isIncomplete && smsTravelInfo.isInternationalFlight()) {
                // Shows one toast per flight number and departure date. The flag is stored before
                // posting, so a repeated event for the same flight and date skips the toast even
                // if application was null.
                val toastKey = "ts_toast_shown_${travelNo}_$startDate"
                val alreadyShown = TravelMMKVHelper.getInstance().getBoolean(toastKey, false)
                Log.w(TAG, "TravelAddedToast check: flight=$travelNo date=$startDate alreadyShown=$alreadyShown")
                if (!alreadyShown) {
                    TravelMMKVHelper.getInstance().put(true, toastKey, false)
                    val application: PAApplication? = TravelCenter.application
                    if (application == null) {
                        Log.e("TravelAddedToast", "show: application context is null")
                    } else {
                        TravelToastHelper.handler.post(ToastWidgetRunnable(application, smsTravelInfo, 0))
                    }
                    Log.w(TAG, "TravelAddedToast SHOWN: flight=$travelNo date=$startDate")
                } else {
                    Log.w(TAG, "TravelAddedToast SKIPPED (already shown): flight=$travelNo date=$startDate")
                }
            } else if (!success) {
                // 补全失败，标记为 incomplete，走待完善流程
                smsTravelInfo.isIncomplete = true
                Log.w(TAG, "FlightInfoCompleter failed, mark as incomplete: flight=$travelNo date=$startDate")
            }
        }

        // 非取消场景的火车行程不发送到 channel
        if (isIncompleteMsg && createAction != 2) {
            // Train events that are not cancellations (createAction 2) only record an incomplete
            // card with the identify time and source code, and never reach the channel.
            Log.d(TAG, "AICR train trip: route to incomplete promo card, skip dealTravelMsg. trainNo=$travelNo deptDate=$startDate eventDomain=$eventDomain")
            IncompleteCardHelper.saveIncompleteTravelInfo(isIncompleteMsg, identifyTime, getRecognitionSource(eventDomain))
            return
        }

        // Non-train incomplete records that are not cancellations also get a card and are still
        // sent on to the channel; cancellations always reach the channel.
        if (smsTravelInfo.isIncomplete && createAction != 2) {
            IncompleteCardHelper.saveIncompleteTravelInfo(isIncompleteMsg, identifyTime, getRecognitionSource(eventDomain))
        }

        Log.d(TAG, "channel send: $smsTravelInfo")
        // Consumers receive createAction first, so they can tell add (1), cancel (2), change (3)
        // and unknown (-1) apart.
        TravelCenter.messageChannel.send(Pair(createAction, smsTravelInfo))
    }

    /**
     * Binder entry point, running on a binder thread of this process. A rejected caller, an
     * unknown method and a successful parse_message all return an empty Bundle, since
     * parse_message continues asynchronously.
     */
    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        Log.d(TAG, "method: $method, arg: $arg, extras: $extras")
        // 验证调用方包名
        val caller =
            context?.packageManager?.getPackagesForUid(Binder.getCallingUid())

        // Only the first package listed for the calling UID is compared; a UID with no packages is
        // rejected.
        if (caller.isNullOrEmpty() || caller[0].isNullOrEmpty() || caller[0] != "com.xiaomi.aicr") {
            Log.e(TAG, "caller is not aicr")
            return Bundle()
        }
        when (method) {
            "parse_message" -> {
                if (extras == null || extras.isEmpty) {
                    Log.e(TAG, "extras is null or empty")
                    return Bundle()
                }
                // Launched on TravelCenter.scope so that call returns at once; only JSONException
                // is caught inside the coroutine.
                TravelCenter.scope.launch {
                    try {
                        dealTravelMessage(extras)
                    } catch (e: JSONException) {
                        Log.e(TAG, "call:JSONException: ", e)
                    }
                }
            }

            "method_perception_triggered" -> {
                if (extras == null || extras.isEmpty) {
                    Log.e(TAG, "extras is null or empty")
                    return Bundle()
                }
                Log.i(
                    TAG,
                    "call(): handlePerceptionTriggered start, pid=" + Process.myPid()
                )
                // 处理感知结果
                val result = Bundle()

                // Everything in this block runs synchronously before call returns. Any exception,
                // including a Gson or missing-schema error, is logged, and the empty result is
                // still returned.
                try {
                    // 获取感知结果和相关信息
                    val resultJson =
                        extras.getString("key_perception_result") ?: ""
                    val perceptionId =
                        extras.getString("key_perception_id")
                    Log.d(
                        TAG,
                        "Received perception result: id=$perceptionId, result=$resultJson"
                    )

                    val context = this.context
                    if (context == null) {
                        Log.e(TAG, "context is null")
                        return result
                    }

                    if (!TravelAssistantRepository.TravelSwitches.isMiaiInstalled(context)) {
                        Log.e(TAG, "MIAI apk version not support")
                        return result
                    }

                    // The manager acts as a gate here: if it is null, processing ends before the
                    // result is parsed.
                    val perceptionManager: PerceptionManager? = PerceptionManager.getInstance(context)
                    if (perceptionManager == null) {
                        Log.e(TAG, "perceptionManager is null")
                        return result
                    }

                    val dataObject = Gson().fromJson<Device>(resultJson, object : TypeToken<Device>() {}.type)

                    // Perception ids other than these two are ignored, and the empty result is
                    // returned.
                    when (perceptionId) {
                        "aicr_register_perception_for_travel_screen" -> {
                            show12306BindDialog(context, dataObject)

                        }

                        "aicr_register_perception_for_travel" -> {
                            handleAicrRegisterPerception(dataObject)

                        }
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "Error processing perception result", e)
                }
                return result
            }

            else -> {
                Log.e(TAG, "method is illegal: $method")
                return Bundle()
            }
        }
        return Bundle()
    }

    /**
     * Handles a memory perception only when both the auto-add MMKV flag (default false) and the
     * reminder switch are on. The first{} chain throws NoSuchElementException if any schema,
     * atomic or argument is missing; because this runs inside call's try, that error is logged
     * there.
     */
    private fun handleAicrRegisterPerception(dataObject: Device) {
        val value =
            TravelMMKVHelper.getInstance()
                .getBoolean(
                    "key_auto_add_travel_enabled", false
                )
        if (value && TravelAssistantRepository.TravelSwitches.isTravelReminderEnabled()) {
            val eventArray = dataObject.schemas
                .first { it.name == "MemoryPerception" }
                .atomics.first { it.name == "event" }
                .arguments.first { it.name == "event_type" }
                .extra
            Log.d(TAG, "jsonString: ${eventArray}...")
            // The extra string is parsed as a single event object, not an array, and handled on
            // TravelCenter.scope. Parsing happens inside the coroutine, after call has returned.
            TravelCenter.scope.launch {
                dealTravelMessageItem(JSONObject(eventArray))
            }
        } else {
            Log.i(
                TAG,
                "handleAicrRegisterPerception: The switch is not turned on"
            )
        }
    }

    /**
     * The provider exposes no data through the standard CRUD methods: query, getType, insert,
     * update and delete all return null or 0.
     */
    override fun query(
        uri: Uri,
        projection: Array<String?>?,
        selection: String?,
        selectionArgs: Array<String?>?,
        sortOrder: String?
    ): Cursor? {
        return null
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<String?>?
    ): Int {
        return 0
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String?>?): Int {
        return 0
    }

    /**
     * Returning true marks the provider as loaded; no setup is needed here because all state lives
     * in TravelCenter and TravelMMKVHelper.
     */
    override fun onCreate(): Boolean {
        return true
    }
}
