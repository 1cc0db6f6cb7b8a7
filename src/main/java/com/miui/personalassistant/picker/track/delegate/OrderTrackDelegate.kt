/*
 * Provides one call that sends the order page open event: an OrderPageTrack carrying a fixed tip
 * and no other parameters put here. The caller decides when the event is sent.
 */
package com.miui.personalassistant.picker.track.delegate

import app.track2.AnalyticsTracker
import com.miui.personalassistant.picker.fragment.BasicFragment
import debug.DebugLog
import picker.track2.OrderPageTrack

/**
 * 订单页
 */
class OrderTrackDelegate(fragment: BasicFragment) : SimpleTrackDelegate(fragment) {

    fun trackOrderPageOpen() {
        val track = OrderPageTrack()
        track.putTip("603.31.0.1.24040")
        val params = track.trackParams
        DebugLog.log("OrderTrackDelegate: size --> ", ", params --> ", params, params.size, TAG)
        AnalyticsTracker.trackOpenCommon(params)
    }

    companion object {
        private const val TAG = "OrderTrackDelegate"
    }
}
