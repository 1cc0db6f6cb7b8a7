/*
 * Room entity holding one trip's last focus-notification state: its code and status, the last
 * notification id and status, expiry seconds, main-data hash and source.
 */
package com.miui.personalassistant.travelservice.focusnotification

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class TravelFocusNotificationInfo (
    @PrimaryKey @JvmField val id: Int = 0,
    @JvmField var tag: String? = "",
    @JvmField var travelUniqueCode: String = "",
    @JvmField var tripStatus: String = "",
    @JvmField var lastNotificationStatus: Int = -1,
    @JvmField var lastNotificationId: Int = -1,
    @JvmField var travelExpiredTimeSec: Long = -1,
    @JvmField var travelMainDataHash: String? = "",
    @JvmField var travelSource: Int = 0
)
