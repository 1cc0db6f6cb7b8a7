package com.norsabex.flightsdk.external.card

import android.view.View
import android.widget.ImageView
import android.widget.TextView

/**
 * Supplies the host's views.
 */
interface UmeCardViewProvider {
    /**
     * Returned as an array, so the provider decides how many boarding slots exist.
     */
    fun getUmeFlightBoardingViews(): Array<UmeCardBoardingView>
    fun getUmeFlightNearInfoTopView(): TextView
    fun getUmeFlightNearInfoBottomView(): TextView
    fun getUmeFlightCurrentView(): View
    fun getUmeDepartureDateView(): TextView
    fun getUmeFlightAbnormalInfoView(): TextView
    fun getUmeFlightNumberView(): TextView
    fun getUmeFlightTravelDaysView(): TextView
    fun getUmeFlightDeptStationView(): TextView
    fun getUmeFlightDeptTimeView(): TextView
    fun getUmeFlightDeptPlannedTimeView(): TextView
    fun getUmeFlightDestTimeView(): TextView
    fun getUmeFlightDestPlannedTimeView(): TextView
    fun getUmeFlightDestStationView(): TextView
    /**
     * Returned as an array, so the provider decides how many extra-service slots exist.
     */
    fun getUmeFlightExtraViews(): Array<UmeCardExtraServiceView>
    fun getUmeFlightWeatherInfoView(): TextView
    fun getUmeFlightWeatherAreaView(): View
    fun getUmeFlightNearView(): View
    fun getUmeFlightWeatherIconView(): ImageView
}
