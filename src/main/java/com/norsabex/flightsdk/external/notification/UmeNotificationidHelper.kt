package com.norsabex.flightsdk.external.notification

import com.norsabex.flightsdk.internal.UmeMMKVHelper

import java.util.concurrent.atomic.AtomicInteger

const val TRAVEL_FOCUS_NOTIFICATION_ID = "travel_focus_notification_id"
val TravelFocusNotificationIdFactor = AtomicInteger(
    UmeMMKVHelper.instance.getInt(
        TRAVEL_FOCUS_NOTIFICATION_ID,
        0
    )
)

/**
 * Returns the current value, then increments, and stores the next id. After a restart the
 * counter resumes from it.
 */
fun getNewTravelNotificationId(): Int {
    val id = TravelFocusNotificationIdFactor.andIncrement
    UmeMMKVHelper.instance.store(TRAVEL_FOCUS_NOTIFICATION_ID, id + 1)
    return id
}
