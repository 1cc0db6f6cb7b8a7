/*
 * Adapts the generic backup-time calculator to UmeDisplayWrapper by supplying its trip status and
 * its estimated arrival time, which may be null.
 */
package com.norsabex.flightsdk.internal

internal class UmeNotificationBackupTimeCalculator : NotificationBackupTimeCalculator<UmeDisplayWrapper>() {
    override fun getTravelTripStatus(wrapper: UmeDisplayWrapper): Int {
        return wrapper.tripStatus
    }

    override fun decodeArrivalDateTime(wrapper: UmeDisplayWrapper): Long? {
        return wrapper.formattedArrivalEstDateTime
    }
}
