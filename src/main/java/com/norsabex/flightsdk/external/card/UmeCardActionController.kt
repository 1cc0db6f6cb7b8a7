/*
 * Declares the callbacks a card uses to react to flight-status and weather updates, toggle each
 * section's visibility, set its main content description and request the app install.
 */
package com.norsabex.flightsdk.external.card

interface UmeCardActionController {
    fun onUmeFlightStatusUpdate(hasFlight: Boolean)
    fun setUmeExtraServicesVisible(visible: Boolean)
    fun setUmeAbnormalInfoVisible(visible: Boolean)
    fun setUmePlannedTimeViewVisible(visible: Boolean)
    fun setUmeWeatherInfoVisible(visible: Boolean)
    fun showUmeNearFlightInfo()
    fun setUmeBoardingServicesVisible(visible: Boolean)
    fun installUmeApp()
    fun setUmeUnauthorizedTipVisible(visible: Boolean)
    fun onUmeWeatherUpdate(temperatureRange: Int)
    fun setUmeMainCardContentDescription()
    fun showUmeFlightInfo(hasFlight: Boolean)
}
