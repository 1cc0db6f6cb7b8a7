/*
 * A TravelInfo with an empty unique code, a settable start time defaulting to -1, and an arrival
 * time fixed at -1.
 */
package com.miui.personalassistant.travelservice.datacenter.bean

class UmeRepresentTravelInfo : TravelInfo() {
    override fun generateUniqueCode(): String {
        return ""
    }

    var startTravelTime: Long = -1L

    override fun startTravelTime() = startTravelTime

    override fun arriveTime() = -1L

}
