/*
 * Provides one call that sends the function list page open event, built from a
 * ComponentRemoveTrack with no parameters added here; this class adds no lifecycle hooks, so the
 * caller decides when the event is sent.
 */
package com.miui.personalassistant.picker.track.delegate

import app.track2.AnalyticsTracker
import com.miui.personalassistant.picker.fragment.BasicFragment
import debug.DebugLog
import picker.track2.ComponentRemoveTrack

/**
 * 功能列表页
 */
class HomeFunTrackDelegate(fragment: BasicFragment) : SimpleTrackDelegate(fragment) {

    fun trackFunPageOpen() {
        val track = ComponentRemoveTrack()
        val params = track.trackParams
        DebugLog.log("trackFunPageOpen: size --> ", ", params --> ", params, params.size, TAG)
        AnalyticsTracker.trackOpenCommon(params)
    }

    companion object {
        private const val TAG = "HomeFunTrackDelegate"
    }
}
