/*
 * Controls a flight info block, with show, hide, refresh and reset, plus its number view and its
 * departure and arrival station views.
 */
package com.miui.personalassistant.travelservice.card

interface FlightCardView {

    fun showFlightInfo()

    fun hideFlightInfo()

    fun refreshFlightInfo()

    fun resetFlightInfo()

    val numberInfo: FlightNumberInfo
    val departureStationInfo: StationInfoView
    val arrivalStationInfo: StationInfoView
}
