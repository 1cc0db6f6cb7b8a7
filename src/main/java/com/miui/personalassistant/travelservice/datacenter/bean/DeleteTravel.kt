/*
 * Room entity recording a deleted trip by its unique code and times.
 */
package com.miui.personalassistant.travelservice.datacenter.bean

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

@Entity
data class DeleteTravel(
    @PrimaryKey val id: Int = 0,
    val travelUniqueCode: String = "",
    val startTime: Long,
    val arriveTime: Long,
) {
    /**
     * Room does not store this field, so a row loaded from the table has -1 here.
     */
    @Ignore
    var manualTravelId = -1
}
