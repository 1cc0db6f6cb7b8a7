/*
 * Room entity for a travel recognised from a message, adding passenger, seat and recognition
 * fields to LocalTravelInfo. When no flight or train data from the server is attached, arrival
 * time is computed locally; otherwise the superclass decides. It also builds the tracking source,
 * lists the stations after the departure schedule, checks for missing fields, and prints a
 * toString that contentEquals compares.
 */
package com.miui.personalassistant.travelservice.datacenter.bean

import android.content.res.Resources
import android.text.TextUtils
import android.util.Log
import androidx.room.Entity
import com.miui.personalassistant.travelservice.util.TravelTimeUtil

@Entity
class SmsTravelInfo : LocalTravelInfo() {
    var recognitionSource = -1
    var createAction = 1
    var recognitionTimeStamp: Long = -1 // 识别更新时间
    var destDate: String? = null
    var destTime: String? = null
    var seatNumber: String? = null
    var passengerName: String? = null
    var passengerCompartment: String? = null // 客舱等级
    var travelMessageContent: String? = null // 行程原文信息
    var sourceAppName: String? = null
    var isIncomplete = false

    override fun arriveTime(): Long {
        if (flightInfoFromServer == null && trainInfoFromServer == null) {
            // Uses dest date and time when both are set, otherwise dept date and time, otherwise
            // an empty string.
            val destStr: String =
                if (TextUtils.isEmpty(destDate) || TextUtils.isEmpty(destTime)) {
                    if (TextUtils.isEmpty(deptDate) || TextUtils.isEmpty(deptTime)) {
                        ""
                    } else deptDate + " " + deptTime
                } else destDate + " " + destTime
            return TravelTimeUtil.toEpochSeconds(destStr, false)
        }
        return super.arriveTime()
    }

    fun contentEquals(other: SmsTravelInfo): Boolean {
        // After the equals check, the toString outputs are compared, so only fields printed there
        // affect the result.
        if (this == other) {
            return true
        }
        return toString() == other.toString()
    }

    override fun getSourceForTrack(): String {
        // Source 5 gets the recognition source appended, as in "5-2"; any other source is just its
        // number.
        if (travelSource != 5) {
            return travelSource.toString()
        }
        return travelSource.toString() + "-" + recognitionSource
    }

    /**
     * 获取出发站之后可选择的车站
     */
    val trainCanSelectStationList: List<LocalTravelInfo.SmsTravelInfoFromServerTrainInfo.TrainSchedule>
        get() {
            val scheduleList =
                trainInfoFromServer?.trainScheduleList ?: emptyList()
            // Only travelType 2 with a non-empty schedule is handled; anything else is logged as
            // an error and yields an empty list.
            if (travelType == 2 && scheduleList.isNotEmpty()) {
                val deptStationIndex = scheduleList.indexOf(deptTrainSchedule)
                Log.i(
                    "travelService_TravelInfo",
                    "$this train travel getTrainCanSelectStationList deptStationIndex " + deptStationIndex + " trainScheduleList size " + scheduleList.size
                )
                // indexOf gives -1 when the departure schedule is absent, so the whole list is
                // returned. A departure at the last index leaves nothing. With size 5 and index 2,
                // items 3 and 4 are returned.
                if (deptStationIndex >= scheduleList.lastIndex) {
                    return emptyList()
                }
                return scheduleList.subList(
                    deptStationIndex + 1,
                    scheduleList.size
                )
            }
            Log.e(
                "travelService_TravelInfo",
                "$this train travel getTrainCanSelectStationList trainScheduleList travelType $travelType trainScheduleList size ${scheduleList.size}"
            )
            return emptyList()
        }

    /**
     * 是不完整行程
     */
    val isIncompleteTravelInfo: Boolean
        get() = (transportationNo.isNullOrEmpty() || deptDate.isNullOrEmpty() || deptTime.isNullOrEmpty()
                || deptName.isNullOrEmpty()
                || destDate.isNullOrEmpty() || destTime.isNullOrEmpty()
                || destName.isNullOrEmpty())

    override fun getTravelSeatNum(resources: Resources?): String {
        // A null seat becomes an empty string here, unlike the "--" of the manual travel.
        return if (seatNumber == null) "" else seatNumber!!
    }

    override fun toString(): String {
        return super.toString() +
                " recognitionSource " + recognitionSource +
                " recognitionTimeStamp " + recognitionTimeStamp +
                " destDate " + destDate +
                " destTime " + destTime +
                " seatNumber " + seatNumber +
                " passengerName " + passengerName +
                " passengerCompartment " + passengerCompartment +
                " isIncomplete " + isIncomplete +
                ""
    }

}
