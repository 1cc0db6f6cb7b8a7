/*
 * Passes a train schedule picked in a station sheet to TravelTrainManualFragment as the departure
 * schedule.
 */
package com.miui.personalassistant.service.travel.page

import com.miui.personalassistant.service.travel.views.StationSheetHolder
import com.miui.personalassistant.travelservice.datacenter.bean.LocalTravelInfo

class TrainScheduleSelectedHandler(@JvmField val fragment: TravelTrainManualFragment) : StationSheetHolder.StationSelectListener<LocalTravelInfo.SmsTravelInfoFromServerTrainInfo.TrainSchedule> {
    override fun onStationSelected(station: LocalTravelInfo.SmsTravelInfoFromServerTrainInfo.TrainSchedule?) {
        // The cast to a non-null type makes a null selection throw here.
        fragment.setDeptSchedule(station as LocalTravelInfo.SmsTravelInfoFromServerTrainInfo.TrainSchedule)
    }
}
