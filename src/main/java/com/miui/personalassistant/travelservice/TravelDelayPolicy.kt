package com.miui.personalassistant.travelservice

import com.miui.personalassistant.travelservice.util.TravelMMKVHelper

/**
 * Whether travel events (station geofence in/out, status pushes) refresh the recent travel data
 * after a delay rather than at once. The switch lives in the travel store and is on unless
 * "key_travel_event_delay_refresh_enabled" was stored as false.
 */
object TravelDelayPolicy {
    fun isDelayEnabled(): Boolean =
        TravelMMKVHelper.getInstance().getBoolean("key_travel_event_delay_refresh_enabled", true)
}
