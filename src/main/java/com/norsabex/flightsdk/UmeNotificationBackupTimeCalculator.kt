/*
 * Gives the base backup-time calculator a wrapper's estimated arrival time and trip status;
 * `UmeNotification` uses it when no timeout is passed.
 */
package com.norsabex.flightsdk

import com.norsabex.flightsdk.item.UmeDisplayWrapper
import com.norsabex.flightsdk.notification.core.util.NotificationBackupTimeCalculator

class UmeNotificationBackupTimeCalculator : NotificationBackupTimeCalculator<UmeDisplayWrapper>() {
    override fun decodeArrivalDateTime(wrapper: UmeDisplayWrapper): Long? {
        return wrapper.formattedArrivalEstDateTime
    }

    override fun getTravelTripStatus(wrapper: UmeDisplayWrapper): Int {
        return wrapper.tripStatus
    }
}
