package com.miui.personalassistant.travelservice.card

import android.widget.TextView

interface TrainCardView {
    fun show()
    fun refresh()
    fun hide()
    /**
     * Reports the current visibility, which show and hide toggle.
     */
    fun isShowing(): Boolean
    val trainSeatView: TextView
    val trainGateView: TextView
    val boardingServices: Array<BoardingServiceView>
    fun reset()
}
