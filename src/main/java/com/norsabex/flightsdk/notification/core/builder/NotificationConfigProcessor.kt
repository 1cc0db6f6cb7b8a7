/*
 * Turns the raw status timeout, which may be null, into the delay used by the control params, with
 * the data and both statuses available.
 */
package com.norsabex.flightsdk.notification.core.builder

interface NotificationConfigProcessor<T> {


    fun processTimeout(
        timeout: Int?,
        notificationData: T,
        healthyStatus: Int,
        tripStatus: Int
    ): Long?
}
