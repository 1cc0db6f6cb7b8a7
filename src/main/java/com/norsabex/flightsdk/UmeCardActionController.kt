/*
 * Callbacks a card uses to react to flight-status and weather updates, toggle the visibility of
 * its sections, and start an app install. The interface fixes no call order.
 */
package com.norsabex.flightsdk

interface UmeCardActionController {
    fun onUmeFlightStatusUpdate(isModeOpen: Boolean)
    fun onUmeWeatherUpdate(weatherCode: Int)
    fun setUmeUnauthorizedTipVisible(isVisible: Boolean)
    fun showUmeNearFlightInfo()
    fun showUmeFlightInfo(isShow: Boolean)
    fun setUmePlannedTimeViewVisible(isVisible: Boolean)
    fun setUmeExtraServicesVisible(isVisible: Boolean)
    fun setUmeBoardingServicesVisible(isVisible: Boolean)
    fun setUmeAbnormalInfoVisible(isVisible: Boolean)
    fun setUmeWeatherInfoVisible(isVisible: Boolean)
    fun installUmeApp()
}
