package com.miui.personalassistant.travelservice.datacenter.datasource.crgt

import android.app.Application
import android.content.Context
import android.util.Log
import app.task2.TaskPools
import com.miui.personalassistant.travelservice.TravelCenter
import com.miui.personalassistant.travelservice.datacenter.bean.CrgtTravelInfo
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import travel3.TravelDetailTask
import travel3.VerifyCodeTask

private const val TAG = "travelService_TripTravelDataManager"

/**
 * Asks the 12306 open platform for a verify code of the given type; the device id is the session
 * token. A server refusal or a request that fails before answering throws.
 */
internal suspend fun requestVerifyCode(type: String, sessionToken: String, context: Context): String =
    suspendCancellableCoroutine { continuation ->
        TaskPools.getInstance().scheduledPool.execute(
            VerifyCodeTask(context, type, sessionToken, object : `CrgtTravelDataManager$Companion$getVerifyCode$2$Callback` {
                override fun onSuccess(data: String?) {
                    if (continuation.isActive) continuation.resume(data ?: "")
                }

                override fun onError(status: String?, data: String?) {
                    if (continuation.isActive) {
                        continuation.resumeWithException(IllegalStateException("verifyCode failed: $status $data"))
                    }
                }
            })
        )
    }

/**
 * Fetches one 12306 order by its detail id and reads it as a CrgtTravelInfo carrying the pushed
 * event id, status and end time. A refusal or unreadable answer gives null.
 */
internal suspend fun requestTravelDetail(
    authCode: String,
    dataManager: CrgtTravelDataManager,
    androidId: String,
    detailId: String,
    verifyCode: String,
    eventId: String,
    statusId: String,
    eventEndTime: String
): CrgtTravelInfo? = suspendCancellableCoroutine { continuation ->
    val application: Application = TravelCenter.application ?: run {
        continuation.resume(null)
        return@suspendCancellableCoroutine
    }
    TaskPools.getInstance().scheduledPool.execute(
        TravelDetailTask(application, detailId, authCode, eventId, verifyCode, androidId, object : `CrgtTravelDataManager$getTravelDetail$2$Callback` {
            override fun onSuccess(data: String?) {
                val travelInfo = try {
                    TravelCenter.gson.fromJson(data, CrgtTravelInfo::class.java)?.apply {
                        this.eventId = eventId
                        this.statusId = statusId
                        this.eventEndTime = eventEndTime
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "getTravelDetail parse error " + e.message)
                    null
                }
                if (continuation.isActive) continuation.resume(travelInfo)
            }

            override fun onError(status: String?, data: String?) {
                Log.e(TAG, "getTravelDetail failed: $status $data")
                if (continuation.isActive) continuation.resume(null)
            }
        })
    )
}
