/*
 * Parses travel push messages from JSON and routes them by the cpCode of their data. One code
 * value goes to handle12306Push, which raises the force-refresh flag and, when all four required
 * fields are present, runs repository.deal12306Push in a coroutine. A second code value must carry
 * this device's android id before storage flags and an SDK flag are set and a refresh event is
 * sent to TravelCenter.dataRepository. Every other push sends a different event, and exceptions
 * during parsing or dispatch are caught and logged.
 */
package com.miui.personalassistant.travelservice.datacenter

import android.provider.Settings
import android.util.Log
import com.miui.personalassistant.travelservice.TravelCenter
import com.miui.personalassistant.travelservice.datacenter.bean.TravelPushMsg
import com.miui.personalassistant.travelservice.focusnotification.TravelEvent
import com.miui.personalassistant.travelservice.util.DeviceIdCache
import com.miui.personalassistant.travelservice.util.TravelMMKVHelper
import com.norsabex.flightsdk.external.UmeSDKManager
import kotlinx.coroutines.launch

private const val TAG = "travelService_TravelDataRefreshManager"

/**
 * 行程数据刷新管理器
 * 负责处理 12306/UME/短信 推送事件的分发
 */
class TravelDataRefreshManager(
    private val repository: TravelDataRepository
) {

    var pushPending = false

    fun onReceiveTravelPush(pushMsgContent: String?) {
        if (pushMsgContent.isNullOrEmpty()) {
            Log.e(TAG, "onReceiveTravelPush pushMsgContent is null or empty !")
            return
        }
        try {
            val pushMsg = TravelCenter.gson
                .fromJson(pushMsgContent, TravelPushMsg::class.java)
            when {
                pushMsg.data?.cpCode == "12306" -> {
                    handle12306Push(pushMsg)
                }

                pushMsg.data?.cpCode == "norsabex" -> {
                    // The sender's android id is compared with the cached one, and on a mismatch
                    // the push is dropped before any flag is written.
                    val androidId = pushMsg.data!!.androidId
                    // 首次使用时读取并缓存 android_id
                    val context = TravelCenter.application
                    // Same lazy, once-only read of the device id as in FlightInfoCompleter. A null
                    // setting is cached as empty and read again on a later push.
                    if (DeviceIdCache.androidId.isEmpty() && context != null) {
                        synchronized(DeviceIdCache.androidId) {
                            if (DeviceIdCache.androidId.isEmpty()) {
                                DeviceIdCache.androidId =
                                    Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
                            }
                        }
                    }
                    if (androidId != DeviceIdCache.androidId) {
                        Log.e(TAG, "onReceiveTravelPushMsg receive ume travel msg but aId check fail !")
                        return
                    } else {
                        Log.i(
                            TAG,
                            "onReceiveTravelPush refresh ume travel , bind/unbind action : " + pushMsg.data!!.action,
                        )
                    }
                    TravelMMKVHelper.getInstance().put(true, "travel_cp_info_force_refresh", false)
                    TravelMMKVHelper.getInstance()
                        .put(true, "travel_cp_info_resume_auto_bind", false)
                    UmeSDKManager.isReceiveUserUmeDataChangePush.set(true)
                    TravelCenter.dataRepository
                        .dealLanguageChange(TravelEvent(1003))
                }

                else -> {
                    // Every push that is neither 12306 nor norsabex, including one with no data, is
                    // treated as an SMS travel change.
                    Log.i(TAG, "onReceiveTravelPushMsg receive sms travel change")
                    TravelCenter.dataRepository
                        .dealLanguageChange(TravelEvent(1001))
                }
            }
        } catch (e: Exception) {
            // Malformed JSON ends here with only a log line, so no event is sent and no flag is
            // written.
            Log.e(TAG, "onReceiveTravelPush deal msg error err msg ${e.message ?: ""}")
        }
    }

    private fun handle12306Push(pushMsg: TravelPushMsg) {
        val data = pushMsg.data
        Log.i(
            TAG,
            "onReceiveTravelPush refresh trip travel action ${data?.statusId} , data is null = ${pushMsg.data == null}",
        )
        // The force-refresh flag is stored for every such push, even when its data is missing or
        // incomplete and nothing is launched.
        TravelMMKVHelper.getInstance().put(
            true, "travel_cp_info_force_refresh", false,
        )
        if (data != null &&
            !data.detailId.isNullOrEmpty() &&
            !data.eventId.isNullOrEmpty() &&
            !data.statusId.isNullOrEmpty() &&
            !data.eventEndTime.isNullOrEmpty()
        ) {
            // The fields are copied into locals after the null checks so the coroutine captures
            // non-null strings. The launch returns at once, and deal12306Push runs later in
            // TravelCenter's scope.
            val detailId = data.detailId!!
            val eventId = data.eventId!!
            val statusId = data.statusId!!
            val eventEndTime = data.eventEndTime!!
            TravelCenter.getScope().launch {
                repository.deal12306Push(
                    detailId,
                    eventId,
                    statusId,
                    eventEndTime,
                )
            }
        }
    }
}
