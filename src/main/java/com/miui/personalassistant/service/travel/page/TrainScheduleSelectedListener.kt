/*
 * Passes a train schedule picked in a station sheet to TravelTrainManualFragment as the arrival
 * schedule.
 */
package com.miui.personalassistant.service.travel.page

import com.miui.personalassistant.service.travel.views.StationSheetHolder
import com.miui.personalassistant.travelservice.datacenter.bean.LocalTravelInfo

class TrainScheduleSelectedListener(@JvmField val fragment: TravelTrainManualFragment) : StationSheetHolder.StationSelectListener<LocalTravelInfo.SmsTravelInfoFromServerTrainInfo.TrainSchedule> {
    override fun onStationSelected(station: LocalTravelInfo.SmsTravelInfoFromServerTrainInfo.TrainSchedule?) {
        // A null selection fails this non-null cast instead of reaching setArrivalSchedule.
        fragment.setArrivalSchedule(station as LocalTravelInfo.SmsTravelInfoFromServerTrainInfo.TrainSchedule)
    }
}
