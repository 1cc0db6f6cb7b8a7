/*
 * Holds per-trip notification state; numeric fields default to -1, tripCardId to empty.
 */
package com.norsabex.flightsdk

data class NorsaBexNotificationInfo(
    var tripCardId: String = "",
    var tripHealthStatus: String = UmeFlightStatus.UNKNOWN.statusZhName,
    var lastNotificationStatus: Int = -1,
    var lastNotificationId: Int = -1,
    var travelExpiredTime: Long = -1,
    var travelMainDataHash: String? = ""
)
