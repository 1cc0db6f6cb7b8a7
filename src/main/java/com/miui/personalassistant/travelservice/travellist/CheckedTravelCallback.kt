package com.miui.personalassistant.travelservice.travellist

import com.miui.personalassistant.travelservice.datacenter.bean.TravelDisplayInfo

/**
 * What the travel list's cards report through the list's channel: edit mode, check changes, card
 * clicks and arrival-station updates.
 */
interface CheckedTravelCallback {
    fun onEditModeChanged()

    fun onCheckChanged()

    fun onCardClickToLaunch(travelUiInfo: TravelDisplayInfo?, position: Int)

    fun onArrivalInfoUpdated(travelUiInfo: TravelDisplayInfo?, position: Int)
}
