/*
 * Applies a station picked from the list to the travel card: it records the index on the
 * controller, shows the item's name and code in the station views, and for SMS trips stores the
 * matching arrival schedule. It then refreshes the cross-day text and dismisses the selector.
 */
package com.miui.personalassistant.travelservice.card

import android.util.Log
import android.view.View
import android.widget.AdapterView

import com.miui.personalassistant.travelservice.TravelCenter
import com.miui.personalassistant.travelservice.datacenter.bean.CrgtTravelInfo
import com.miui.personalassistant.travelservice.datacenter.bean.SmsTravelInfo

class StationItemClickListener(
    val controller: TravelCardController,
    val stationInfo: StationInfoView,
    val cardDelegate: StationSelector
) : AdapterView.OnItemClickListener {

    override fun onItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        Log.i("TravelCardController", "loadStationInfo: onClick $position")
        controller.stationIndex = position
        // A row that is not a StationItem leaves the station text as it is, but the steps after it
        // still run.
        val clickItem = parent.adapter.getItem(position) as? StationItem
        controller.displayInfo.run {
            if (clickItem != null) {
                stationInfo.run {
                    showStationInfo()
                    // The CRGT flag selects which date/time view pair receives the item's name and
                    // code.
                    getStationDateView(travelInfo is CrgtTravelInfo).text = clickItem.name
                    getStationTimeView(travelInfo is CrgtTravelInfo).text = clickItem.code
                }
            }
            (travelInfo as? SmsTravelInfo)?.run {
                // The schedule is looked up by the clicked row's position; a missing list or index
                // skips the update.
                trainCanSelectStationList?.getOrNull(position)?.let {
                    (travelInfo as SmsTravelInfo).arriveTrainSchedule = it
                    val smsTravelInfo = travelInfo as SmsTravelInfo
                    // Persist the updated schedule only once the travel center is ready
                    if (TravelCenter.initialized.get()) {
                        TravelCenter.dataRepository.smsTravelDataManager.dao.update(smsTravelInfo)
                    }
                    clearCache()
                }
            }
            stationInfo.run {
                crossDayView.text = travelDays
                cardDelegate.dismiss()
            }
        }

    }
}
