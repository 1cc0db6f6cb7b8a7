/*
 * Fixed type lists that AiCheckHelper uses as argument filters when registering perception
 * subscriptions.
 */
package com.miui.personalassistant.travelservice.util

object TravelTypes {

    val trainAndAirTypes = listOf(
        "TrainTravel",
        "AirTravel"
    )

    val ticketTypes = listOf(
        "train_ticket",
        "airline_ticket",
        "travel_ticket",
        "hotel_booking",
        "meal_order",
    )
}
