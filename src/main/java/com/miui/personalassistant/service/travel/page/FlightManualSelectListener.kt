/*
 * Forwards a flight chosen in a station sheet straight to fillFlightInfo, and a null selection is
 * passed on as is, with no cast or check.
 */
package com.miui.personalassistant.service.travel.page

import com.miui.personalassistant.service.travel.views.StationSheetHolder
import com.miui.personalassistant.travelservice.datacenter.bean.LocalTravelInfo

class FlightManualSelectListener(@JvmField val fragment: TravelFlightManualFragment) : StationSheetHolder.StationSelectListener<LocalTravelInfo.SmsTravelInfoFromServerFlightInfo> {
    override fun onStationSelected(station: LocalTravelInfo.SmsTravelInfoFromServerFlightInfo?) {
        fragment.fillFlightInfo(station)
    }
}
