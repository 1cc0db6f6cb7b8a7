/*
 * Opens one WebSocket at a time to a TTS endpoint and forwards its traffic to a TtsWssListener,
 * using an OkHttp client whose ping interval and timeouts are all set from the constructor's
 * seconds. Text frames are parsed into AudioStreamControlMsg objects with the shared object
 * mapper, and binary frames are passed on as byte arrays. The webSocket field holds the current
 * socket. request and cancel both cancel it and clear it, and an END control message clears it
 * when that message came from the current socket. Failures reach the listener only for the current
 * socket, so errors from a replaced or cancelled socket are dropped.
 */
package com.xiaomi.ai.android.helper

import com.xiaomi.ai.api.common.APIUtils
import logging.Logger
import app.util.HttpClientUtil
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import java.io.IOException
import java.util.concurrent.TimeUnit

class TtsWssHelper {

    private val TAG = "TtsWssHelper"

    lateinit var client: OkHttpClient
    /**
     * Current socket, null before the first request and after cancel or END. Callbacks compare it
     * by identity with the socket that invoked them to tell the current socket from stale ones.
     */
    var webSocket: WebSocket? = null

    constructor() {
        // The default of 5 seconds is used for the ping interval and every timeout.
        init(5 /* s */)
    }

    constructor(seconds: Int) {
        init(seconds)
    }

    // Ping interval and all timeouts use the same value, in seconds.
    fun init(seconds: Int) {
        val builder = HttpClientUtil.getInstance().createBuilder()
        builder.run {
            pingInterval(seconds.toLong(), TimeUnit.SECONDS)
                .writeTimeout(seconds.toLong(), TimeUnit.SECONDS)
                .readTimeout(seconds.toLong(), TimeUnit.SECONDS)
                .connectTimeout(seconds.toLong(), TimeUnit.SECONDS)
        }
        client = builder.build()
    }

    interface TtsWssListener {
        /**
         * The empty default body lets implementers skip onOpen.
         */
        fun onOpen() {}
        fun onMessage(audioStreamControlMsg: AudioStreamControlMsg)
        fun onBinary(audioBinary: ByteArray)
        fun onFailure(error: String)
    }

    fun request(url: String, listener: TtsWssListener?) {
        // Cancelling and clearing the field before the new socket exists means later callbacks
        // from the old socket no longer match the field.
        webSocket?.let {
            it.cancel()
            webSocket = null
        }
        val request = Request.Builder()
            .url(url)
            .build()

        webSocket = client.newWebSocket(request, object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {
                Logger.info(TAG, "onOpen webSocket:$webSocket,mWebSocket:${this@TtsWssHelper.webSocket}")
                listener?.onOpen()
            }

            override fun onMessage(webSocket: WebSocket, text: String) {
                Logger.info(TAG, "onMessage webSocket:$text")
                listener?.let {
                    try {
                        val objectMapper = APIUtils.getObjectMapper()
                        val audioStreamControlMsg = objectMapper.readValue(
                            text,
                            AudioStreamControlMsg::class.java
                        )
                        // For example, an END from the current socket cancels it and nulls the
                        // field before the listener's onMessage runs. An END from an older socket
                        // leaves the field untouched.
                        if (audioStreamControlMsg.type === AudioStreamControlMsg.AudioStreamControlType.END
                        ) {
                            this@TtsWssHelper.webSocket?.takeIf { it === webSocket }?.let { current ->
                                current.cancel()
                                this@TtsWssHelper.webSocket = null
                            }
                        }
                        it.onMessage(audioStreamControlMsg)
                    } catch (e: IOException) {
                        // The listener is not told about text frames that fail to parse. They are
                        // logged and dropped.
                        Logger.error(TAG, "onMessage webSocket:" + Logger.getStackTraceString(e))
                    }
                }
            }

            override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
                // Binary frames are forwarded without checking which socket sent them.
                listener?.onBinary(bytes.toByteArray())
            }

            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                Logger.warn(
                    TAG,
                    "onClosing: code=" + code + ", reason=" + reason + ", webSocket:" + webSocket + ",mWebSocket:" + this@TtsWssHelper.webSocket
                )
            }

            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                Logger.error(
                    TAG,
                    "onClosed: code=" + code + "reason=" + reason + ", webSocket:" + webSocket + ",mWebSocket:" + this@TtsWssHelper.webSocket
                )
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                Logger.error(
                    TAG,
                    "onFailure: $t, $response , webSocket:$webSocket,mWebSocket:${this@TtsWssHelper.webSocket}"
                )
                // Because request and cancel clear the field first, any failure that follows their
                // cancellation of a socket is logged but not forwarded.
                if (listener != null && this@TtsWssHelper.webSocket === webSocket) {
                    listener.onFailure(Logger.getStackTraceString(t))
                }
            }
        })
    }

    fun cancel() {
        // Exceptions from cancelling are logged rather than rethrown, so calling this twice or
        // before any request is harmless.
        try {
            webSocket?.let {
                it.cancel()
                webSocket = null
            }
        } catch (e: Exception) {
            Logger.error(TAG, Logger.getStackTraceString(e))
        }
    }
}
