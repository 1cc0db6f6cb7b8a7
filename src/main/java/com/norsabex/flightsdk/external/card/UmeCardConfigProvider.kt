/*
 * Supplies card settings: a day count for boarding services, an accessibility format string, and
 * an optional text, DpKey and H5Url for each of two extra services.
 */
package com.norsabex.flightsdk.external.card

interface UmeCardConfigProvider {
    val umeFlightShowBoardingServicesDays: Int
    val umeFlightNearTravelAccessibilityFormatter: String
    val umeFlightExtraService1Text: String?
    val umeFlightExtraService1DpKey: String?
    val umeFlightExtraService1H5Url: String?
    val umeFlightExtraService2Text: String?
    val umeFlightExtraService2DpKey: String?
    val umeFlightExtraService2H5Url: String?
}
