/*
 * Edits a manually entered flight trip on top of the shared AllaDorViewModel logic, adding the
 * server flight data to the copy, change check and merge steps. Modification compares
 * editingTravelInfo with savedTravelInfo, and a merge writes into the old info and returns it.
 */
package com.miui.personalassistant.service.travel.viewmodel

import android.app.Application
import android.util.Log
import com.miui.personalassistant.travelservice.datacenter.bean.ManualTravelInfo

class FlightManualViewModel(application: Application) : AllaDorViewModel(application) {
    override val travelType: Int = 1

    /**
     * True only when the server sends at least two flight schedules, because the size check alone
     * decides it: a size of 1 gives false and a size of 2 gives true.
     */
    override fun shouldUpdateTravelInfo(travelInfo: ManualTravelInfo): Boolean {
        val scheduleList = travelInfo.flightNoInfoFromServer?.flightScheduleList
        return scheduleList != null && scheduleList.isNotEmpty() && scheduleList.size > 1
    }

    override fun checkTravelInfoModified(): Boolean {
        val originTravel = editingTravelInfo
        val savedTravel = savedTravelInfo
        val isOtherInfoModified = super.checkTravelInfoModified()
        if (originTravel != null && savedTravel != null) {
            // This flag holds equality, so true means the server flight info is unchanged, and it
            // is negated in the log and in the result.
            val isFlightInfoModified =
                originTravel.flightInfoFromServer == savedTravel.flightInfoFromServer
            Log.i(
                "TravelFlightManualViewModel", "checkTravelInfoModified" +
                        ": isFlightInfoModified = ${!isFlightInfoModified}"
            )
            return isOtherInfoModified || !isFlightInfoModified
        }
        return isOtherInfoModified
    }

    override fun copyTravelInfo(info: ManualTravelInfo?): ManualTravelInfo? {
        val newInfo = super.copyTravelInfo(info)
        newInfo?.flightInfoFromServer = info?.flightInfoFromServer
        return newInfo
    }

    override fun mergeTravelInfo(
        newInfo: ManualTravelInfo?,
        oldInfo: ManualTravelInfo?
    ): ManualTravelInfo? {
        // With server flight info present, the whole departure and arrival block is replaced.
        // Otherwise only dates missing from oldInfo are filled, and a null oldInfo yields null.
        if (newInfo?.flightInfoFromServer != null) {
            oldInfo?.flightInfoFromServer = newInfo.flightInfoFromServer
            oldInfo?.deptDate = newInfo.deptDate
            oldInfo?.deptTime = newInfo.deptTime
            oldInfo?.deptName = newInfo.deptName
            oldInfo?.destDate = newInfo.destDate
            oldInfo?.destTime = newInfo.destTime
            oldInfo?.destName = newInfo.destName
        } else {
            if (oldInfo?.deptDate == null) {
                oldInfo?.deptDate = newInfo?.deptDate
            }
            if (oldInfo?.destDate == null) {
                oldInfo?.destDate = newInfo?.destDate
            }
        }
        return oldInfo
    }
}
