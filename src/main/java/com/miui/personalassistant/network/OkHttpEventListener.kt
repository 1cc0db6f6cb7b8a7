/*
 * Sends one analytics event with the url, the request-id header, status, code and error_content.
 * It does this when OkHttp reports a failed call or finished response headers. Both paths use the
 * same event id and the same map keys.
 */
package com.miui.personalassistant.network

import java.io.IOException
import app.stack.TrackMaps
import okhttp3.Call
import okhttp3.EventListener
import okhttp3.Response
import app.track2.AnalyticsTracker

class OkHttpEventListener : EventListener() {

    companion object {}

    override fun callFailed(call: Call, ioe: IOException) {
        super.callFailed(call, ioe)
        val requestId = call.request().headers["request-id"]
        val url = call.request().url.toString()
        val message = ioe.message
        AnalyticsTracker.trackEvent("603.35.0.1.35021", TrackMaps.buildPairMap(
            "url", url,
            "request_id", (requestId ?: "")
        ).apply {
            this["status"] = "error"
            // -100 stands in for the missing HTTP status on a transport failure, so it can't be
            // mistaken for a real response code.
            this["code"] = -100
            this["error_content"] = message ?: ""
        } as Map<String, Any>)
    }

    override fun responseHeadersEnd(call: Call, response: Response) {
        super.responseHeadersEnd(call, response)
        val requestId = call.request().headers["request-id"]
        val url = call.request().url.toString()
        val message = response.message ?: ""
        val code = response.code
        AnalyticsTracker.trackEvent("603.35.0.1.35021", TrackMaps.buildPairMap(
            "url", url,
            "request_id", (requestId ?: "")
        ).apply {
            // Only 200 counts as success. For example, 204 or 304 is logged as error, with the
            // reason phrase in error_content.
            this["status"] = if (code == 200) "success" else "error"
            this["code"] = code
            this["error_content"] = message
        } as Map<String, Any>)
    }
}
