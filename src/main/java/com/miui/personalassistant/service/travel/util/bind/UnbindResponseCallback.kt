/*
 * Turns the CrgtSdk callback for an unbind request into a Boolean for a suspended coroutine,
 * logging each outcome with the attempt number. Only a successful response whose parsed data is
 * true resumes with true; SDK failures and unparsable responses resume with false.
 */
package com.miui.personalassistant.service.travel.util.bind

import android.util.Log
import com.miui.personalassistant.travelservice.TravelCenter
import com.miui.personalassistant.travelservice.datacenter.bean.SDKUnbindBean
import crgtsdk.CrgtSdk
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

private const val TAG = "Travel.CpCrgtBindHelper"

class UnbindResponseCallback(
    private val attempt: Int,
    private val continuation: CancellableContinuation<Boolean>,
) : CrgtSdk.Callback {
    override fun onFailure(error: String?, message: String?) {
        Log.e(
            TAG,
            "unbind crgt request failed ($attempt), error = $error, message = $message"
        )
        continuation.resume(false)
    }

    override fun onSuccess(result: String?) {
        Log.i(
            TAG,
            "unbind crgt request success ($attempt), result = $result"
        )
        try {
            // A null result makes Gson return null, and the non-null declared type then throws,
            // which the catch turns into false.
            val bean: SDKUnbindBean =
                TravelCenter.gson.fromJson(result, SDKUnbindBean::class.java)
            // A null or false data field counts as not unbound.
            continuation.resume(bean.data == true)
        } catch (e: Exception) {
            android.util.Log.e(
                TAG,
                "unbind crgt parse response error ($attempt): ${e.message}"
            )
            continuation.resume(false)
        }
    }
}
