package com.miui.personalassistant.travelservice.item

import functions.ValueFunction

/**
 * Click on an item's arrival station: the binder opens the arrival station menu when the trip
 * lets the user pick one.
 */
class TravelArrivalStationClickListener(private val binder: TravelItemViewBinder) : ValueFunction {
    override fun invoke(view: Any?): Any? {
        binder.onArrivalViewsClick()
        return Unit
    }
}
