package com.miui.personalassistant.travelservice.card

import android.view.View
import android.widget.TextView

interface NearTravelCardView {
    val nearTravelView: View
    val nearDeptDateAndNoView: TextView
    /**
     * Source and travel id may be null; implementations must handle either one being absent.
     */
    fun setNearDeptDateAndNo(source: String?, travelId: String?)
    val nearDeptTimeAndStationView: TextView
    fun setNearDeptTimeAndStation(source: String?, travelId: String?)
    fun setNearTravelStatus(source: String?, train: Boolean)
    fun reset()
}
