package com.miui.personalassistant.travelservice.card

import android.view.View
import android.widget.TextView

interface NearTravelCardView {
    fun getNearTravelView(): View
    fun getNearDeptDateAndNoView(): TextView
    /**
     * Date and number may be null; implementations must handle either one being absent.
     */
    fun setNearDeptDateAndNo(date: String?, no: String?)
    fun getNearDeptTimeAndStationView(): TextView
    fun setNearDeptTimeAndStation(time: String?, station: String?)
    fun setNearTravelStatus(status: String?, flight: Boolean)
    fun reset()
}
