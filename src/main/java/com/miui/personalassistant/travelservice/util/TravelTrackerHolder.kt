/*
 * Holds one process-wide tracker that callers assign directly to the field. getTracker reads it
 * under the object's lock, and when none is set it logs an error and returns null.
 */
package com.miui.personalassistant.travelservice.util

import android.util.Log
import com.miui.personalassistant.service.zalneza.setting.ui.WeatherReminderIntentBuilder

object TravelTrackerHolder {

    @JvmField
    var tracker: WeatherReminderIntentBuilder? = null

    @Synchronized
    fun getTracker(): WeatherReminderIntentBuilder? {
        return if (null == tracker) {
            Log.e("TravelTracker", "getTracker err: Tracker not set.")
            null
        } else {
            tracker
        }
    }
}
