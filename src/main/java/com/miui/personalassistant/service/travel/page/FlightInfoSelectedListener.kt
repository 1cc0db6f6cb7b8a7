/*
 * Links a station sheet to the manual flight fragment: the picked provider item is cast to flight
 * info and handed to fillFromFlightInfo.
 */
package com.miui.personalassistant.service.travel.page

import com.miui.personalassistant.service.travel.views.StationSheetHolder
import com.miui.personalassistant.travelservice.datacenter.bean.LocalTravelInfo
import travel.notify.TravelInfoProvider

class FlightInfoSelectedListener(
    private val fragment: TravelFlightManualFragment
) : StationSheetHolder.StationSelectListener<TravelInfoProvider> {

    override fun onStationSelected(item: TravelInfoProvider) {
        // The cast throws ClassCastException if the sheet passes any other provider type.
        val info = item as LocalTravelInfo.SmsTravelInfoFromServerFlightInfo
        fragment.fillFromFlightInfo(info)
    }
}
