package com.norsabex.flightsdk.external.util

/**
 * Host-supplied sink for SDK tracking events; arguments may be null.
 */
interface UmeTravelTrack {

    /**
     * 出行 SDK 内部的埋点策略，通过该方法将打点请求回调给外部
     * @param eventId Event ID
     * @param arguments Event arguments
     */
    fun track(eventId: String, arguments: Map<String, Any?>?)
}
