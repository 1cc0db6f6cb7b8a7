/*
 * Supplies the focus-notification timeout for a TravelItem. An explicit timeout is used as is, and
 * only a missing one is delegated to TravelNotificationTimeCalculator.
 */
package com.miui.personalassistant.travelservice.focusnotification

import com.miui.personalassistant.travelservice.item.TravelDisplayWrapper as TravelItem
import com.norsabex.flightsdk.external.notification.NotificationConfigProcessor

class TravelNotificationConfigProcessor : NotificationConfigProcessor<TravelItem> {

    /**
     * Created lazily, so no calculator exists until a call arrives with a null timeout.
     */
    private val calculator by lazy { TravelNotificationTimeCalculator() }

    override fun processTimeout(
        timeout: Int?,
        data: TravelItem,
        healthyStatus: Int,
        tripStatus: Int
    ): Long? {
        // A given timeout of 30 returns 30L; with null, the calculator decides from the item,
        // healthyStatus and tripStatus.
        return timeout?.toLong() ?: calculator.processTimeout(null, data, healthyStatus, tripStatus)
    }
}
