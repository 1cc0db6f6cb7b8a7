/*
 * Revokes two travel-provider bindings when the user withdraws consent. onCTARevoke launches the
 * crgt and ume unbind routines concurrently and blocks until both finish. Both routines read the
 * device id from DeviceIdCache, filling it from ANDROID_ID when it is still empty. They log
 * request errors rather than rethrowing them. The crgt path first gets a code from
 * CrgtTravelDataManager and an auth code, then hands the unbind to a pooled task whose outcome
 * arrives only through a callback.
 */
package com.miui.personalassistant.service.travel.util

import android.content.Context
import android.provider.Settings
import android.util.Log
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.service.travel.network.AppDownloadRepository
import com.miui.personalassistant.service.travel.network.TravelCpBindParams
import com.miui.personalassistant.service.travel.network.TravelCpBindParamsInfo
import com.miui.personalassistant.travelservice.TravelCenter
import com.miui.personalassistant.travelservice.datacenter.bean.SDKUnbindBean
import com.miui.personalassistant.travelservice.datacenter.datasource.crgt.CrgtTravelDataManager
import com.miui.personalassistant.travelservice.util.DeviceIdCache
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import app.task2.TaskPools
import travel3.DeviceInfoUtil
import travel3.UnbindAccountTask

object TravelCpBindCTAHelper {

    private const val TAG = "Travel.TravelCTAHelper"

    /**
     * Stops early when the code lookup returns an empty string. A null auth code throws, and the
     * catch below logs it, so the pooled task is submitted only when both values are present.
     */
    private suspend fun onCrgtUnBind() {
        try {
            Log.i(TAG, "start unbind crgt.")
            val application = PAApplication.get()
            // Cache the ANDROID_ID on first use
            if (DeviceIdCache.deviceId.isEmpty() && application != null) {
                synchronized(DeviceIdCache.deviceId) {
                    if (DeviceIdCache.deviceId.isEmpty()) {
                        DeviceIdCache.deviceId =
                            Settings.Secure.getString(application.contentResolver, "android_id") ?: ""
                    }
                }
            }
            val deviceId = DeviceIdCache.deviceId
            // The fetched code is passed to UnbindAccountTask together with the auth code and
            // device id.
            val unbindResult =
                CrgtTravelDataManager.getVerifyCode("2", deviceId, application)
            if (unbindResult.isEmpty()) {
                Log.i(TAG, "onCrgtUnBind -> unbind result: false")
                return
            }
            val authCode = AppDownloadRepository.fetchAuthCode(null)
                ?: throw IllegalStateException("authCode is null")
            // The five-second limit bounds only the submission to the pool. The block exits once
            // the task is queued, and the unbind result is reported later through the callback.
            withTimeout(5000L) {
                val callback = object : DeviceInfoUtil.DeviceInfoCallback {
                    override fun onSuccess(jsonData: String?) {
                        val ret = TravelCenter.gson.fromJson(
                            jsonData,
                            SDKUnbindBean::class.java
                        )
                        // Comparing data with true treats a null data field the same as a failed
                        // unbind.
                        Log.i(
                            TAG,
                            "onCrgtUnBind -> unbind result: ${ret.data == true} p0 = $jsonData"
                        )
                        return
                    }

                    override fun onError(errorCode: String?, errorMessage: String?) {
                        Log.i(
                            TAG,
                            "onCrgtUnBind -> unbind result: false $errorCode $errorMessage"
                        )
                        return
                    }
                }
                TaskPools.getInstance().scheduledPool.execute(
                    UnbindAccountTask(
                        PAApplication.get(),
                        authCode,
                        unbindResult,
                        deviceId,
                        callback,
                    )
                )
            }
        } catch (e: Exception) {
            Log.e(TAG, "onCrgtUnBind.request err", e)
        }
    }

    /**
     * Unlike the crgt path, the device-id lookup sits outside the try, so only exceptions from the
     * unbind request are caught and logged here.
     */
    private suspend fun onUmeUnBind(context: Context?) {
        // Cache the ANDROID_ID on first use
        if (DeviceIdCache.deviceId.isEmpty() && context != null) {
            synchronized(DeviceIdCache.deviceId) {
                if (DeviceIdCache.deviceId.isEmpty()) {
                    DeviceIdCache.deviceId =
                        Settings.Secure.getString(context.contentResolver, "android_id") ?: ""
                }
            }
        }
        val deviceId = DeviceIdCache.deviceId
        val tParams = TravelCpBindParams(TravelCpBindParamsInfo("norsabex", deviceId))
        try {
            Log.i(TAG, "start unbind ume.")
            val unbindResult = AppDownloadRepository.unbindUme(tParams)
            Log.i(TAG, "onUmeUnBind -> unbind result: $unbindResult")
        } catch (e: Exception) {
            Log.e(TAG, "onUmeUnBind.request err", e)
        }
    }

    @JvmStatic
    fun onCTARevoke(context: Context) {
        // runBlocking blocks the calling thread until both child coroutines complete. They share
        // its single thread and interleave only at suspension points, so one unbind does not have
        // to finish before the other starts.
        runBlocking {
            async {
                onCrgtUnBind()
            }
            async {
                onUmeUnBind(context)
            }
        }
    }
}
