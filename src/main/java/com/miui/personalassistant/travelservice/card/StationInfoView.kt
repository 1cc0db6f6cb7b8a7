package com.miui.personalassistant.travelservice.card

import android.widget.TextView

interface StationInfoView {
    /**
     * May return null, so callers must check before opening station selection.
     */
    fun getStationSelector(): StationSelector?
    fun show()
    fun getCrossDayView(): TextView
    fun getStationDateView(isArrival: Boolean?): TextView
    fun getStationTimeView(isArrival: Boolean?): TextView
    fun getPlannedTimeView(): TextView
    fun setPlannedTimeViewVisible(visible: Boolean)
    fun isPlannedTimeVisible(): Boolean
    fun hide()
    fun reset()
}
