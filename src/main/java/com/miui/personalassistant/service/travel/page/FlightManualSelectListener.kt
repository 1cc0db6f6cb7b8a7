package com.miui.personalassistant.service.travel.page

import com.miui.personalassistant.service.travel.views.TrainScheduleWheel
import com.miui.personalassistant.travelservice.datacenter.bean.LocalTravelInfo
import travel.notification.TravelStationInfo

/**
 * Fills in the flight fields. An item that is not a SmsTravelInfoFromServerFlightInfo throws
 * ClassCastException.
 */
class FlightManualSelectListener(@JvmField val fragment: TravelFlightManualFragment) : TrainScheduleWheel.OnItemSelectedListener {
    override fun onItemSelected(travelStationInfo: TravelStationInfo) {
        fragment.fillFlightInfo(travelStationInfo as LocalTravelInfo.SmsTravelInfoFromServerFlightInfo)
    }
}
