package com.miui.personalassistant.travelservice.card

import android.widget.TextView

/**
 * The flight or train number held in numberView, with the icon telling which of the two it is.
 */
interface FlightNumberInfo {

    val numberView: TextView

    fun showTrainNumber()

    fun showFlightNumber()
}
