/*
 * Runs a suspend task in the caller's coroutine scope and returns its result to a client over a
 * Messenger taken from the incoming Bundle. handleAsyncTask reads that Messenger, launches the
 * task, and lets handleCallback fill a fresh Bundle. sendMessage then adds the method name and
 * sends the Bundle back with the original what code.
 */
package com.miui.personalassistant.service.zalneza.common

import android.os.Bundle
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

object MessengerHelper {

    private const val TAG = "MessengerHelper"

    /**
     * 异步处理消息数据，结果通过 send_messenger 发回客户端
     */
    fun <T> CoroutineScope.handleAsyncTask(
        msgData: Bundle?, handleHandlerInfo: suspend () -> T,
        handleCallback: (Bundle, T) -> Unit
    ) {
        // If msgData is null or has no such key, the task still runs, but sendMessage only logs a
        // warning.
        val resultMessenger :Messenger? = msgData?.getParcelable("send_messenger")
        launch {
            val result = handleHandlerInfo()
            val resultData = Bundle()
            handleCallback(resultData, result)
            // When msgData is null or lacks these keys, what defaults to 0 and methodName to an
            // empty string.
            sendMessage(
                resultMessenger, msgData?.getInt("what") ?: 0, resultData,
                msgData?.getString("methodName") ?: ""
            )
        }
    }

    /**
     * @param messengerInstance 客户端
     * @param what int型的消息类型
     * @param msgData 需要发送的数据
     * @param statusCode 作为 methodName 放入 msgData
     */
    private fun sendMessage(
        messengerInstance:Messenger?, what :Int, msgData:Bundle,
        statusCode: String
    ) {
        if (messengerInstance == null) {
            Log.w(TAG, "client not send Messenger")
            return
        }
        try {
            val message = Message.obtain().apply {
                this.what = what
                msgData.putString("methodName", statusCode)
                data = msgData
            }
            messengerInstance.send(message)
        } catch (e: RemoteException) {
            Log.e(TAG, "client error", e)
        }
    }

}
