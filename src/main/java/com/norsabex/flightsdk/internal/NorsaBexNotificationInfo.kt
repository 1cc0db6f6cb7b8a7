/*
 * Mutable holder for one trip's identifiers, health status and last notification details.
 */
package com.norsabex.flightsdk.internal

/**
 * Numeric fields default to -1, and health status defaults to UNKNOWN's statusZhName.
 */
internal data class NorsaBexNotificationInfo(
    var tripTag: String = "",
    var tripCardId: String = "",
    var tripHealthStatus: String = UmeFlightStatus.UNKNOWN.statusZhName,
    var lastNotificationStatus: Int = -1,
    var lastNotificationId: Int = -1,
    var travelExpiredTime: Long = -1,
    var travelMainDataHash: String? = ""
)
