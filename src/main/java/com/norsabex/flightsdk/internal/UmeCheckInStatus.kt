package com.norsabex.flightsdk.internal

/**
 * A type of check-in status
 */
internal enum class UmeCheckInStatus {
    /**
     * Constants have no explicit values, so reordering them changes their ordinal and natural
     * ordering.
     */
    CHECK_IN_NOT_OPEN, NOT_CHECKED_IN, CHECKED_IN, BOARDING_PASS, OFFLINE_CHECKED_IN, TAKEOFF, ARRIVE, ERROR;
}
