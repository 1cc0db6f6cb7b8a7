/*
 * Gives access to one station block's date, time, planned-time and cross-day views, its optional
 * station selector, and show and hide controls.
 */
package com.miui.personalassistant.travelservice.card

import android.widget.TextView

interface StationInfoView {
    val stationSelector: StationSelector?
    fun showStationInfo()
    val crossDayView: TextView
    fun getStationDateView(isArrival: Boolean?): TextView
    fun getStationTimeView(isArrival: Boolean?): TextView
    val plannedTimeView: TextView
    fun setPlannedTimeViewVisible(visible: Boolean)
    fun isPlannedTimeVisible(): Boolean
    fun hideStationInfo()
    fun showStationSelector()
}
