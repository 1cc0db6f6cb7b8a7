package com.norsabex.flightsdk.external.card

/**
 * The two extra services are configured as numbered sets of text, DpKey and H5Url, each nullable.
 */
interface UmeCardConfigProvider {
    fun getUmeFlightShowBoardingServicesDays(): Int
    fun getUmeFlightNearTravelAccessibilityFormatter(): String
    fun getUmeFlightExtraService1Text(): String?
    fun getUmeFlightExtraService1DpKey(): String?
    fun getUmeFlightExtraService1H5Url(): String?
    fun getUmeFlightExtraService2Text(): String?
    fun getUmeFlightExtraService2DpKey(): String?
    fun getUmeFlightExtraService2H5Url(): String?
}
