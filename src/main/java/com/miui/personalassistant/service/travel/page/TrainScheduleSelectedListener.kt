package com.miui.personalassistant.service.travel.page

import com.miui.personalassistant.service.travel.views.TrainScheduleWheel
import com.miui.personalassistant.travelservice.datacenter.bean.LocalTravelInfo
import travel.notification.TravelStationInfo

/**
 * Sets the arrival schedule. A selected item that is not a TrainSchedule throws
 * ClassCastException.
 */
class TrainScheduleSelectedListener(@JvmField val fragment: TravelTrainManualFragment) : TrainScheduleWheel.OnItemSelectedListener {
    override fun onItemSelected(travelStationInfo: TravelStationInfo) {
        fragment.setArrivalSchedule(travelStationInfo as LocalTravelInfo.SmsTravelInfoFromServerTrainInfo.TrainSchedule)
    }
}
