/*
 * Posts false to the view model's travelAvailable when the switch is off, otherwise whether the
 * travel service is available.
 */
package com.miui.personalassistant.service.travel.viewmodel

import com.miui.personalassistant.travelservice.util.TravelUtils

class CpAvailabilityHandler(private val viewModel: TravelAssistantViewModel) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        viewModel.travelAvailable.postValue(if (!enabled) false else TravelUtils.isTravelServiceAvailable())
    }
}
