/*
 * A TravelInfo carrying no trip: both time methods return -1 and the unique code is empty.
 */
package com.miui.personalassistant.travelservice.datacenter.bean

class EmptyTravelInfo : TravelInfo() {

    override fun startTravelTime(): Long {
        return -1
    }

    override fun arriveTime(): Long {
        return -1
    }

    override fun generateUniqueCode(): String {
        return ""
    }

}
