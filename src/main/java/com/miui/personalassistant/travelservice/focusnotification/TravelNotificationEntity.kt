/*
 * Room entity holding one row of notification bookkeeping per trip: the trip status text, the last
 * status code and notification id, a main-data hash, an expiry time and a source. equals, hashCode
 * and toString are written by hand over every constructor field.
 */
package com.miui.personalassistant.travelservice.focusnotification

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
class TravelNotificationEntity(
    @PrimaryKey(autoGenerate = true)
    val notificationId: Int = 0,
    var tag: String? = "",
    var travelUniqueCode: String = "",
    var tripStatus: String = "", // 行程状态 乘车中 已到达 等
    var lastNotificationStatus: Int = -1, // 上次通知状态
    var lastNotificationId: Int = -1, // 上次通知ID
    var travelExpiredTimeSec: Long = -1,
    var travelMainDataHash: String? = "",
    var travelSource: Int = 0,// 行程来源
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TravelNotificationEntity) return false
        // Because the key is compared, an unsaved entity (id 0) never equals its stored copy that
        // has a generated id.
        return notificationId == other.notificationId && tag == other.tag && travelUniqueCode == other.travelUniqueCode && tripStatus == other.tripStatus && lastNotificationStatus == other.lastNotificationStatus && lastNotificationId == other.lastNotificationId && travelExpiredTimeSec == other.travelExpiredTimeSec && travelMainDataHash == other.travelMainDataHash && travelSource == other.travelSource
    }

    override fun hashCode(): Int {
        var result = notificationId.hashCode()
        // Null fields hash to 0, which keeps the hash consistent with equals.
        result = 31 * result + (tag?.hashCode() ?: 0)
        result = 31 * result + travelUniqueCode.hashCode()
        result = 31 * result + tripStatus.hashCode()
        result = 31 * result + lastNotificationStatus.hashCode()
        result = 31 * result + lastNotificationId.hashCode()
        result = 31 * result + travelExpiredTimeSec.hashCode()
        result = 31 * result + (travelMainDataHash?.hashCode() ?: 0)
        result = 31 * result + travelSource.hashCode()
        return result
    }

    override fun toString(): String {
        return "TravelFocusNotificationInfo(id=$notificationId, tag=$tag, travelUniqueCode=$travelUniqueCode, tripStatus=$tripStatus, lastNotificationStatus=$lastNotificationStatus, lastNotificationId=$lastNotificationId, travelExpiredTimeSec=$travelExpiredTimeSec, travelMainDataHash=$travelMainDataHash, travelSource=$travelSource)"
    }


}
