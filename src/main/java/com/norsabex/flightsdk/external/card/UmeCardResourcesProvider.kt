/*
 * Returns Android resource ids, not resolved strings or drawables, for the card's texts and icons,
 * so the host app picks the actual content. Each getter carries a @StringRes, @DrawableRes or
 * @PluralsRes annotation, which lets lint flag an id of the wrong kind where it is used. The title
 * entries come in pairs, one plain and one ending in Acc.
 */
package com.norsabex.flightsdk.external.card

import androidx.annotation.DrawableRes
import androidx.annotation.PluralsRes
import androidx.annotation.StringRes

interface UmeCardResourcesProvider {
    @get:StringRes
    val umeFlightNotOpenCheckInRes: Int
    @get:StringRes
    val umeNearDeptInfoTopRes: Int
    @get:StringRes
    val umeNearDeptInfoBottomRes: Int
    @get:StringRes
    val umeFlightDelayTipRes: Int
    @get:StringRes
    val umeFlightCancelTipRes: Int
    @get:StringRes
    val umeFlightPlannedTipRes: Int
    /**
     * A drawable id, so it is loaded as an image, not as text.
     */
    @get:DrawableRes
    val umeFlightCheckInIconRes: Int
    @get:StringRes
    val umeFlightCheckInRes: Int
    @get:StringRes
    val umeFlightCheckInCounterRes: Int
    @get:DrawableRes
    val umeFlightBoardingPassIconRes: Int
    @get:StringRes
    val umeFlightCheckedInRes: Int
    @get:StringRes
    val umeFlightBoardingPassRes: Int
    @get:StringRes
    val umeFlightShuttleRes: Int
    @get:StringRes
    val umeFlightGetOffRes: Int
    @get:StringRes
    val umeFlightCarouselRes: Int
    @get:StringRes
    val umeFlightGateRes: Int
    @get:StringRes
    val umeFlightAirBridgeRes: Int
    @get:StringRes
    val umeFlightSeatNumberRes: Int
    @get:StringRes
    val umeFlightItineraryStatisticsRes: Int
    @get:StringRes
    val umeFlightWeatherAccessibilityRes: Int
    @get:StringRes
    val umeFlightWeatherTemperatureResSplit: Int
    /**
     * This is the only plurals id here, so it must be resolved with getQuantityString and a
     * quantity rather than getString.
     */
    @get:PluralsRes
    val travelTitleOther: Int
    @get:StringRes
    val travelTitleOtherAcc: Int
    @get:StringRes
    val travelTitleTomorrow: Int
    @get:StringRes
    val travelTitleTomorrowAcc: Int
    @get:StringRes
    val travelTitleToday: Int
    @get:StringRes
    val travelTitleTodayAcc: Int
    @get:StringRes
    val transportName: Int
    @get:StringRes
    val monthDateRes: Int
}
