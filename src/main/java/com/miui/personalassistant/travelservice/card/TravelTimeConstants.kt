package com.miui.personalassistant.travelservice.card

/**
 * SECONDS_PER_DAY is 86400 and is meant for timestamps in seconds, not milliseconds.
 */
object TravelTimeConstants {
    /** Number of seconds in a day */
    const val SECONDS_PER_DAY: Int = (3600 * 24)
}
