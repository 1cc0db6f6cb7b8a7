package com.miui.personalassistant.travelservice.focusnotification

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Room entity keyed by id. The last notification fields and the expiry time start at -1.
 */
@Entity
data class TravelFocusNotificationInfo (
    @PrimaryKey val id: Int = 0,
    var tag: String? = "",
    var travelUniqueCode: String = "",
    var tripStatus: String = "",
    var lastNotificationStatus: Int = -1,
    var lastNotificationId: Int = -1,
    var travelExpiredTimeSec: Long = -1,
    var travelMainDataHash: String? = "",
    var travelSource: Int = 0
)
