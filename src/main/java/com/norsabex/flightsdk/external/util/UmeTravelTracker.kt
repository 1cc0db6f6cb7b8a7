/*
 * Keeps one process-wide UmeTravelTrack, set by setTracker. The setter, the track getter and
 * isTrackerInjected all synchronize on this object. Reading track before injection logs an error
 * and returns null.
 */
package com.norsabex.flightsdk.external.util

import android.util.Log

object UmeTravelTracker {
    private const val TAG = "UmeTravelTracker"

    private var mTrack: UmeTravelTrack? = null

    @Synchronized
    fun isTrackerInjected(): Boolean {
        return mTrack != null
    }

    val track: UmeTravelTrack?
        @Synchronized
        get() {
            return mTrack ?: let {
                Log.e(TAG, "getTracker err: Tracker not set.")
                return null
            }
        }

    @Synchronized
    fun setTracker(track: UmeTravelTrack) {
        mTrack = track
    }
}
