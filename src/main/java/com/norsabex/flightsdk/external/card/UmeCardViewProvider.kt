/*
 * Hands the card every view it fills: date, flight-number, station, time and planned-time labels,
 * weather and near-info views, and the boarding and extra-service entries.
 */
package com.norsabex.flightsdk.external.card

import android.view.View
import android.widget.ImageView
import android.widget.TextView

interface UmeCardViewProvider {
    /**
     * Arrays let the provider decide how many boarding and extra-service entries exist; this
     * interface fixes no length.
     */
    val umeFlightBoardingViews: Array<UmeCardBoardingView>
    val umeFlightNearInfoTopView: TextView
    val umeFlightNearInfoBottomView: TextView
    val umeFlightCurrentView: View
    val umeDepartureDateView: TextView
    val umeFlightAbnormalInfoView: TextView
    val umeFlightNumberView: TextView
    val umeFlightTravelDaysView: TextView
    val umeFlightDeptStationView: TextView
    val umeFlightDeptTimeView: TextView
    val umeFlightDeptPlannedTimeView: TextView
    val umeFlightDestTimeView: TextView
    val umeFlightDestPlannedTimeView: TextView
    val umeFlightDestStationView: TextView
    val umeFlightExtraViews: Array<UmeCardExtraServiceView>
    val umeFlightWeatherInfoView: TextView
    val umeFlightWeatherAreaView: View
    val umeFlightNearView: View
    val umeFlightWeatherIconView: ImageView
}
