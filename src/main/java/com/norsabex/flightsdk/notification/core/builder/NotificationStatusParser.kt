/*
 * Reads the trip, in-travel and health status codes from a data object. BaseNotificationViewBinder
 * delegates to it and matches trip and health statuses against its float and timeout tables.
 */
package com.norsabex.flightsdk.notification.core.builder

interface NotificationStatusParser<T> {

    /**
     * 出行状态
     */
    @Status
    fun requireTripStatus(notificationData: T): Int

    /**
     * 出行状态
     */
    @Status
    fun requireInTravelStatus(notificationData: T): Int

    /**
     * 健康状态
     */
    @HealthyStatus
    fun requireHealthyStatus(notificationData: T): Int
}
