/*
 * Room entity for a travel entered by hand. For a pure manual travel (dataSource 2), arrival time
 * comes from destDate and destTime; otherwise the LocalTravelInfo behaviour applies.
 */
package com.miui.personalassistant.travelservice.datacenter.bean

import android.content.res.Resources
import android.text.TextUtils
import androidx.room.Entity
import com.miui.personalassistant.travelservice.util.TravelTimeUtil

@Entity
class ManualTravelInfo : LocalTravelInfo() {
    var destDate: String? = null
    var destTime: String? = null
    var seatNumber: String? = null
    var dataSource: Int = -1

    override fun arriveTime(): Long {
        if (isPureManualTravel) {
            // The two parts are joined with one space. If either part is empty, an empty string
            // goes to toEpochSeconds instead.
            val destStr: String =
                if (TextUtils.isEmpty(destDate) || TextUtils.isEmpty(destTime)) "" else destDate + " " + destTime
            return TravelTimeUtil.toEpochSeconds(destStr, false)
        }
        return super.arriveTime()
    }

    override fun getTravelSeatNum(resources: Resources?): String {
        // A null seat is shown as "--".
        return if (seatNumber == null) "--" else seatNumber!!
    }

    // 2 marks a travel entered purely by hand
    val isPureManualTravel: Boolean
        get() = dataSource == 2

    override fun toString(): String {
        return super.toString() + " destDate " + destDate + " destTime " + destTime + " deptName " + deptName + " destName " + destName + " seatNumber " + seatNumber + " dataSource = " + dataSource + " id " + id
    }
}
