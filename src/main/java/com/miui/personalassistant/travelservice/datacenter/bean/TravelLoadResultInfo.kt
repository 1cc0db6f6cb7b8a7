package com.miui.personalassistant.travelservice.datacenter.bean

/**
 * Holds only an integer load result; every override returns a fixed value.
 */
class TravelLoadResultInfo(val crgtDataLoadResult: Int) :
    TravelInfo() {
    override fun generateUniqueCode(): String {
        return ""
    }

    /**
     * Both time methods return -1 whatever the load result is.
     */
    override fun startTravelTime(): Long {
        return -1
    }


    override fun arriveTime(): Long {
        return -1
    }
}
