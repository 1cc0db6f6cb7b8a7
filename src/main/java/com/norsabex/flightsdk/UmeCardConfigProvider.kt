/*
 * Supplies card settings: an accessibility format string, a day count for showing boarding
 * services, and two extra-service slots.
 */
package com.norsabex.flightsdk

internal interface UmeCardConfigProvider {
    fun getUmeFlightNearTravelAccessibilityFormatter(): String
    fun getUmeFlightShowBoardingServicesDays(): Int
    /**
     * Both slots repeat the same three nullable getters, so each value may be null independently.
     */
    fun getUmeFlightExtraService1DpKey(): String?
    fun getUmeFlightExtraService1Text(): String?
    fun getUmeFlightExtraService1H5Url(): String?
    fun getUmeFlightExtraService2DpKey(): String?
    fun getUmeFlightExtraService2Text(): String?
    fun getUmeFlightExtraService2H5Url(): String?
}
