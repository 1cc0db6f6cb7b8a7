package com.miui.personalassistant.travelservice.card

import android.view.View
import android.widget.ImageView
import android.widget.TextView

/**
 * Exposes the departure date and destination weather views, plus the loading-state toggles.
 */
interface DestinationWeatherCardView {
    fun getDepartureDateView(): TextView
    fun getDestWeatherTemperatureView(): TextView
    fun getDestWeatherIconView(): ImageView
    fun getDestWeatherInfoView(): View
    fun refresh()
    fun showLoading()
    fun hideLoading()
}
