/*
 * Turns a TravelDisplayWrapper into the values that NotificationStatusParser asks for: the
 * business type, the seconds until actual departure, a healthy status code and a trip status code.
 * Healthy status depends on the concrete travel info type, and trip status is taken from the
 * wrapper.
 */
package com.miui.personalassistant.travelservice.focusnotification

import com.miui.personalassistant.travelservice.datacenter.bean.CrgtTravelInfo
import com.miui.personalassistant.travelservice.datacenter.bean.LocalTravelInfo
import com.miui.personalassistant.travelservice.item.TravelDisplayWrapper
import com.norsabex.flightsdk.external.notification.NotificationStatusParser

class TravelStatusParser : NotificationStatusParser<TravelDisplayWrapper> {

    override fun requireBusiness(data: TravelDisplayWrapper): String {
        val wrapper = data as TravelDisplayWrapper
        // Any item that is not a train is reported as "flight".
        return if (wrapper.isTrain) {
            "train"
        } else {
            "flight"
        }
    }

    override fun requireDeptActTimeGapSec(data: TravelDisplayWrapper): Long {
        val wrapper = data as TravelDisplayWrapper
        val realStartTimeSecond = wrapper.travelInfo.realStartTime
        val currentSecond = System.currentTimeMillis() / 1000
        // The start time is in epoch seconds, so the gap is positive before departure and negative
        // after it. For example, a start 1000 s after now gives 1000.
        return realStartTimeSecond - currentSecond
    }

    override fun requireHealthyStatus(data: TravelDisplayWrapper): Int {
        val wrapper = data as TravelDisplayWrapper
        val travelInfo = wrapper.travelInfo
        return when (travelInfo) {
            is CrgtTravelInfo -> {
                // Only these two status ids get their own codes, and every other CrgtTravelInfo id
                // falls back to 3000.
                when (travelInfo.statusId) {
                    "Train_06_00" -> 3100
                    "Train_07_00" -> 3200
                    else -> 3000 // 其他情况，默认返回 3000
                }
            }
            is LocalTravelInfo -> travelInfo.localTravelNotifyStatus()
            else -> -1 // 无匹配类型，返回 -1
        }
    }

    override fun requireTripStatus(data: TravelDisplayWrapper): Int {
        val wrapper = data as TravelDisplayWrapper
        // Passes true here, while the backup timeout calculation calls getNotifyTime(false).
        return wrapper.getNotifyTime(true)
    }
}
