/*
 * Supplies the flight card SDK with its settings: a fixed day count of 3, an accessibility format
 * string built from this app's string resources, and the text, web URL and deep-link key of two
 * extra service buttons read from the shared travel config. Nothing is cached, so each read
 * reflects the current config and resources.
 */
package com.miui.personalassistant.travelservice.card

import android.content.res.Resources
import com.miui.personalassistant.R
import com.miui.personalassistant.homepage.travel.view.TravelCardView
import com.miui.personalassistant.travelservice.TravelCenter
import com.norsabex.flightsdk.external.card.UmeCardConfigProvider

class TravelCardConfigProvider(@JvmField val cardView: TravelCardView) : UmeCardConfigProvider {
    override val umeFlightShowBoardingServicesDays: Int get() {
        return 3
    }

    override val umeFlightNearTravelAccessibilityFormatter: String get() {
        // Resources come from the current travel view, so the card view, its current-travel
        // delegate and that view must all exist whenever this property is read.
        val resources: Resources = cardView.currentTravelDelegate.currentTravelView.resources
        // Joins the near-travel string, a literal "%s" placeholder, then the flight,
        // departing-flight and open-detail strings; the placeholder stays in the result so a later
        // format call can insert a value there.
        return resources.getString(R.string.pa_travel_accessibility_near_travel) +
            "%s" + resources.getString(R.string.pa_travel_accessibility_flight) +
            resources.getString(R.string.pa_travel_accessibility_dept_flight) +
            resources.getString(R.string.pa_travel_accessibility_open_detail_page)
    }

    /**
     * Service 2 reads index 1 of the configured buttons; getOrNull gives null when the list is
     * null or has fewer than two entries, and the URL and key getters below follow the same rule.
     */
    override val umeFlightExtraService2Text: String? get() {
        return TravelCenter.configManager.flightButtons?.getOrNull(1)?.getServiceName()
    }

    override val umeFlightExtraService2H5Url: String? get() {
        return TravelCenter.configManager.flightButtons?.getOrNull(1)?.h5Url
    }

    override val umeFlightExtraService2DpKey: String? get() {
        return TravelCenter.configManager.flightButtons?.getOrNull(1)?.dpKey
    }

    /**
     * Service 1 reads index 0, so a null or empty button list yields null for its text, URL and
     * deep-link key.
     */
    override val umeFlightExtraService1Text: String? get() {
        return TravelCenter.configManager.flightButtons?.getOrNull(0)?.getServiceName()
    }

    override val umeFlightExtraService1H5Url: String? get() {
        return TravelCenter.configManager.flightButtons?.getOrNull(0)?.h5Url
    }

    override val umeFlightExtraService1DpKey: String? get() {
        return TravelCenter.configManager.flightButtons?.getOrNull(0)?.dpKey
    }
}
