/*
 * Turns the response to one unbind request into a Boolean for the coroutine suspended in
 * UnbindAttempt; attempt only labels the log lines.
 */
package com.miui.personalassistant.service.travel.util.bind

import android.util.Log

import com.miui.personalassistant.travelservice.TravelCenter
import com.miui.personalassistant.travelservice.datacenter.bean.SDKUnbindBean

import kotlin.coroutines.resume

import kotlinx.coroutines.CancellableContinuation

import travel3.DeviceInfoUtil

internal class UnbindCallback(
    private val attempt: Int,
    private val continuation: CancellableContinuation<Boolean>
) : DeviceInfoUtil.DeviceInfoCallback {
    override fun onSuccess(value: String?) {
        Log.i(TAG, "unbind crgt request success ($attempt), result = $value")
        try {
            val bean = TravelCenter.gson.fromJson(value, SDKUnbindBean::class.java)
            // Only a parsed SDKUnbindBean whose data is exactly true counts as success; null or
            // false data resumes false.
            continuation.resume(bean.data == true)
        } catch (e: Exception) {
            // A body that fails to parse resumes false instead of throwing, so a bad response
            // still wakes the waiting coroutine.
            Log.e(TAG, "unbind crgt parse response error ($attempt): ${e.message}")
            continuation.resume(false)
        }
    }

    override fun onError(errorCode: String?, errorMessage: String?) {
        Log.e(TAG, "unbind crgt request failed ($attempt), error = $errorCode, message = $errorMessage")
        continuation.resume(false)
    }

    companion object {
        private const val TAG = "Travel.CpCrgtBindHelper"
    }
}
