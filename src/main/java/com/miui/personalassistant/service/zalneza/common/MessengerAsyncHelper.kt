/*
 * Runs a suspend operation in a coroutine and reports its outcome through the Messenger the caller
 * put in the request Bundle. handleAsyncTask builds a success Bundle, lets handResult add fields
 * from the operation's result, then hands it to sendResult. sendResult stamps the method name and
 * sends the Bundle with what set to 0, or to -1 when any exception is thrown.
 */
package com.miui.personalassistant.service.zalneza.common

import android.os.Bundle
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun CoroutineScope.handleAsyncTask(
    bundle: Bundle?,
    asyncOperation: suspend () -> Any,
    handResult: (Bundle, Any) -> Unit = { _, _ -> },
) {
    // With no messenger the operation still runs, but sendResult only logs a warning.
    val messenger = bundle?.getParcelable<Messenger?>("send_messenger")
    launch {
        try {
            val resultBundle = Bundle().apply {
                putInt("code", 0)
                putString("message", "success")
            }
            val result = asyncOperation()
            handResult(resultBundle, result)
            sendResult(messenger, 0, resultBundle, bundle?.getString("methodName") ?: "")
        } catch (e: Exception) {
            sendResult(messenger, -1, Bundle().apply {
                putInt("code", -1)
                putString("message", "something wrong")
            }, "")
        }
    }
}

// Sends the result back to the client messenger, tagged with the calling method name.
fun sendResult(messenger: Messenger?, what: Int, bundle: Bundle, s: String) {
    if (messenger != null) {
        try {
            var msg = Message.obtain()
            msg.what = what
            // Writes into the passed bundle, replacing any earlier methodName.
            bundle.putString("methodName", s)
            msg.data = bundle
            messenger.send(msg)
        } catch (e: RemoteException) {
            Log.e("MessengerHelper", "client error", e)
        }
    } else {
        Log.w("MessengerHelper", "client not send Messenger")
    }
}
