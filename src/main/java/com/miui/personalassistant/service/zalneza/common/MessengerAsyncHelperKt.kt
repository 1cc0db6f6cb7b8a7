package com.miui.personalassistant.service.zalneza.common

import android.os.Bundle
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun CoroutineScope.handleAsyncTask(
    extras: Bundle?,
    asyncOperation: suspend () -> Any,
    handResult: (Bundle, Any) -> Unit
) {
    // The reply messenger is read before launching; if it is absent, the result is only logged as
    // a warning when sending.
    val clientMessenger = extras?.getParcelable<Messenger>("send_messenger")

    launch {
        try {
            val result = Bundle()
            result.putInt("code", 0)
            result.putString("message", "success")

            // Any exception here or in handResult sends code -1 with an empty method name instead
            // of the success bundle.
            val resultData = asyncOperation()

            handResult(result, resultData)
            val methodName = extras?.getString("methodName") ?: ""

            sendMessengerResult(clientMessenger, 0, result, methodName)
        } catch (e: Exception) {
            val result = Bundle()
            result.putInt("code", -1)
            result.putString("message", "something wrong")
            sendMessengerResult(clientMessenger, -1, result, "")
        }
    }
}

fun sendMessengerResult(sendMessenger: Messenger?, code: Int, result: Bundle, methodName: String) {
    sendMessenger?.let {
        try {
            val msg = Message.obtain()
            msg.what = code
            // methodName is written into the result bundle just before sending, replacing any
            // value handResult put there.
            result.putString("methodName", methodName)
            msg.data = result
            sendMessenger.send(msg)
        } catch (e: RemoteException) {
            Log.e("MessengerHelper", "client error", e)
        }
    } ?: Log.w("MessengerHelper", "client not send Messenger")
}
