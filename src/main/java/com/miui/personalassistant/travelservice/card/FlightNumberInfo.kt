package com.miui.personalassistant.travelservice.card

import android.widget.TextView

/**
 * Contract for showing or hiding the flight or train number held in numberView.
 */
interface FlightNumberInfo {

    val numberView: TextView

    fun showNumberInfo()

    fun hideNumberInfo()
}
