/*
 * Exposes the destination weather block's date, temperature, icon and info views, with refresh and
 * loading show/hide calls.
 */
package com.miui.personalassistant.travelservice.card

import android.view.View
import android.widget.ImageView
import android.widget.TextView

interface DestinationWeatherCardView {
    val departureDateView: TextView
    val destWeatherTemperatureView: TextView
    val destWeatherIconView: ImageView
    val destWeatherInfoView: View
    fun refresh()
    fun showLoading()
    fun hideLoading()
}
