package com.miui.personalassistant.travelservice.card

import android.os.SystemClock
import android.util.Log
import com.miui.personalassistant.R
import com.norsabex.flightsdk.external.card.UmeCardResourcesProvider
import kotlin.math.abs

/**
 * Maps each SDK text or icon slot to a resource ID of this app. Every getter returns an ID, never
 * resolved text.
 */
class TravelCardResourcesProvider : UmeCardResourcesProvider {

    override fun getUmeFlightWeatherAccessibilityRes(): Int {
        return R.string.pa_travel_accessibility_weather
    }

    override fun getUmeFlightGetOffRes(): Int {
        return R.string.pa_travel_flight_get_off
    }

    override fun getUmeFlightGateRes(): Int {
        return R.string.pa_travel_flight_gate
    }

    override fun getUmeFlightCarouselRes(): Int {
        return R.string.pa_travel_flight_carousel
    }

    override fun getUmeFlightAirBridgeRes(): Int {
        return R.string.pa_travel_flight_get_off_way_airbridge
    }

    override fun getUmeFlightShuttleRes(): Int {
        return R.string.pa_travel_flight_get_off_way_shuttle
    }

    override fun getUmeFlightCheckInRes(): Int {
        return R.string.pa_travel_flight_status_go_for_check_in
    }

    override fun getUmeFlightCheckInIconRes(): Int {
        return R.drawable.pa_ic_travel_check_in
    }

    override fun getUmeFlightBoardingPassRes(): Int {
        return R.string.pa_travel_flight_status_boarding_pass
    }

    override fun getUmeFlightBoardingPassIconRes(): Int {
        return R.drawable.pa_ic_travel_boarding_pass
    }

    override fun getUmeFlightCheckedInRes(): Int {
        return R.string.pa_travel_flight_status_position_map
    }

    override fun getUmeFlightNotOpenCheckInRes(): Int {
        return R.string.pa_travel_flight_status_check_in_not_open
    }

    override fun getUmeFlightPlannedTipRes(): Int {
        return R.string.pa_travel_dept_time_delay
    }

    override fun getUmeFlightDelayTipRes(): Int {
        return R.string.pa_travel_flight_tip_delay
    }

    override fun getUmeFlightCancelTipRes(): Int {
        return R.string.pa_travel_flight_tip_cancel
    }

    override fun getUmeNearDeptInfoBottomRes(): Int {
        return R.string.pa_travel_near_travel_info_bottom
    }

    override fun getUmeNearDeptInfoTopRes(): Int {
        return R.string.pa_travel_near_travel_info_top
    }

    override fun getTravelTitleTodayAcc(): Int {
        return R.string.pa_travel_accessibility_departure_today
    }

    override fun getTravelTitleTomorrowAcc(): Int {
        return R.string.pa_travel_accessibility_departure_tomorrow
    }

    override fun getTravelTitleOtherAcc(): Int {
        return R.string.pa_travel_accessibility_departure_other
    }

    override fun getTransportName(): Int {
        return R.string.pa_travel_accessibility_plane
    }

    override fun getUmeFlightWeatherTemperatureResSplit(): Int {
        return R.string.pa_travel_accessibility_temperature_to
    }

    override fun getUmeFlightItineraryStatisticsRes(): Int {
        return R.string.pa_travel_flight_status_itinerary_statistics
    }

    override fun getUmeFlightSeatNumberRes(): Int {
        return R.string.pa_travel_flight_seat_number
    }

    override fun getUmeFlightCheckInCounterRes(): Int {
        return R.string.pa_travel_flight_check_in_counter
    }

    override fun getTravelTitleToday(): Int {
        return R.string.pa_travel_departure_date_tip_today
    }

    override fun getTravelTitleTomorrow(): Int {
        return R.string.pa_travel_departure_date_tip_tomorrow
    }

    /**
     * Unlike the other getters this returns a plurals ID, so it must be resolved as a quantity
     * string, not with getString.
     */
    override fun getTravelTitleOther(): Int {
        return R.plurals.pa_travel_departure_date_tip_other
    }

    override fun getMonthDateRes(): Int {
        return R.string.pa_date_format_month_day
    }

    companion object {
        private const val CLICK_TIME_NO_OVERLAP = 1000L

        /**
         * One value shared by every caller and publicly writable. Reading isFastClick has a side
         * effect, so two reads in a row can disagree.
         */
        @JvmField
        var lastClickTime: Long = 0

        // True when called again within one second of the last accepted click
        @JvmStatic
        val isFastClick: Boolean
            get() {
                // Uptime is unaffected by wall-clock changes, so setting the time cannot open or
                // close the window.
                val currentClickTime: Long = SystemClock.uptimeMillis()
                // The bound is inclusive: last 5000 and now 6000 is still fast, while 6001 is
                // accepted.
                return if (abs(currentClickTime - lastClickTime) <= CLICK_TIME_NO_OVERLAP) {
                    Log.i("OverlapClick", "click less than 1 second!")
                    true
                } else {
                    // Only accepted clicks move the window. With one accepted at 5000, a tap at
                    // 5900 is rejected and a tap at 6800 is accepted, because both are measured
                    // from 5000.
                    lastClickTime = currentClickTime
                    false
                }
            }
    }
}
