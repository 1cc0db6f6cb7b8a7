package com.miui.personalassistant.travelservice.card

import android.view.View
import android.widget.TextView

interface NearTravelCardView {
    val nearTravelView: View
    val nearDeptDateAndNoView: TextView
    /**
     * Date and number may be null; implementations must handle either one being absent.
     */
    fun setNearDeptDateAndNo(date: String?, no: String?)
    val nearDeptTimeAndStationView: TextView
    fun setNearDeptTimeAndStation(time: String?, station: String?)
    fun setNearTravelStatus(status: String?, flight: Boolean)
    fun reset()
}
