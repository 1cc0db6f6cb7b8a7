/*
 * Listens on a station sheet of train schedules and passes the picked schedule, which may be null,
 * straight to the manual-entry fragment as its arrival schedule. It keeps no state of its own.
 */
package com.miui.personalassistant.service.travel.page

import com.miui.personalassistant.service.travel.views.StationSheetHolder
import com.miui.personalassistant.travelservice.datacenter.bean.LocalTravelInfo.SmsTravelInfoFromServerTrainInfo.TrainSchedule

class TrainScheduleChooseHandler(private val fragment: TravelTrainManualFragment) :
    StationSheetHolder.StationSelectListener<TrainSchedule> {

    override fun onStationSelected(station: TrainSchedule?) {
        fragment.setArrivalSchedule(station)
    }
}
