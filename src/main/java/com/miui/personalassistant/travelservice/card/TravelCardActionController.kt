package com.miui.personalassistant.travelservice.card

import android.view.View
import com.miui.personalassistant.travelservice.TravelCenter
import com.norsabex.flightsdk.external.card.UmeCardActionController
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The flight SDK's callbacks for one travel card: each one shows or hides a section of [card]
 * (the card's delegates, under the names [TravelCardHost] gives them).
 */
class TravelCardActionController(private val card: TravelCardHost) : UmeCardActionController {

    override fun installUmeApp() {
        // Runs in a GlobalScope coroutine, so this returns at once and the download is not
        // cancelled when the card detaches.
        GlobalScope.launch {
            card.packageHelper.startAppDownload()
        }
    }

    override fun onUmeFlightStatusUpdate(hasFlight: Boolean) {
        if (hasFlight) {
            card.trainFlightInfoDelegate.showFlightInfo()
        } else {
            card.trainFlightInfoDelegate.hideFlightInfo()
        }
    }

    override fun onUmeWeatherUpdate(temperatureRange: Int) {
        val iconView = card.departureInfoDelegate.destWeatherIconView
        val weatherIcon = WeatherIcon of temperatureRange
        iconView.setImageResource(weatherIcon.getIconRes())
        iconView.contentDescription = iconView.resources.getString(weatherIcon.getContentDescriptionResId())
    }

    override fun setUmeAbnormalInfoVisible(visible: Boolean) {
        if (visible) card.abnormalInfoDelegate.showAbnormal() else card.abnormalInfoDelegate.hideAbnormal()
    }

    override fun setUmeBoardingServicesVisible(visible: Boolean) {
        if (visible) {
            card.boardingServiceGroupDelegate.showFlightServices()
        } else {
            card.boardingServiceGroupDelegate.hideBoardingServices()
        }
    }

    override fun setUmeExtraServicesVisible(visible: Boolean) {
        val extraServiceGroup = card.extraServiceGroup
        if (!visible) {
            extraServiceGroup.hideExtraServices()
            return
        }
        // Service count plus one decides the layout: one service gives 2, two give 3, and none
        // or three and more fall to the general case.
        when ((TravelCenter.configManager.flightButtons?.size ?: 0) + 1) {
            2 -> extraServiceGroup.showOneService()
            3 -> extraServiceGroup.showTwoServices()
            else -> extraServiceGroup.showThreeServices()
        }
    }

    override fun setUmeMainCardContentDescription() {
        TravelCardAccessibilityHelper.buildAccessibilityDescription(false, card.mainTravelDelegate, true, false)
    }

    // The planned-time views at departure and arrival always share the same visibility.
    override fun setUmePlannedTimeViewVisible(visible: Boolean) {
        card.trainFlightInfoDelegate.departureStationInfo.setPlannedTimeViewVisible(visible)
        card.trainFlightInfoDelegate.arrivalStationInfo.setPlannedTimeViewVisible(visible)
    }

    override fun setUmeUnauthorizedTipVisible(visible: Boolean) {
        if (visible) {
            card.unauthorizedTipDelegate.showUnauthorizedTip()
        } else {
            card.unauthorizedTipDelegate.hideUnauthorizedTip()
        }
    }

    override fun setUmeWeatherInfoVisible(visible: Boolean) {
        card.departureInfoDelegate.destWeatherInfoView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun showUmeFlightInfo(hasFlight: Boolean) {
        // The flight views are reset first, then shown or dimmed.
        card.trainFlightInfoDelegate.resetFlightInfo()
        onUmeFlightStatusUpdate(hasFlight)
    }

    override fun showUmeNearFlightInfo() {
        // "3" is the flight source of a near trip.
        card.nearTravelDelegate.setNearTravelStatus("3", true)
    }
}
