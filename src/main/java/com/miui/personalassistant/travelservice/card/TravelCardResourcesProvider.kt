/*
 * Answers each resource slot the flight card SDK asks for with a fixed string, plural or drawable
 * id of this app, and adds a shared click throttle. The getters hold no state and return the same
 * id on every read. The companion's isFastClick reads and updates the process-wide lastClickTime,
 * so reading it has a side effect and should happen once per click.
 */
package com.miui.personalassistant.travelservice.card

import android.os.SystemClock
import android.util.Log
import com.miui.personalassistant.R
import com.norsabex.flightsdk.external.card.UmeCardResourcesProvider
import kotlin.math.abs

class TravelCardResourcesProvider : UmeCardResourcesProvider {

    override val umeFlightWeatherAccessibilityRes: Int
        get() {
            return R.string.pa_travel_accessibility_weather
        }

    override val umeFlightGetOffRes: Int
        get() {
            return R.string.pa_travel_flight_get_off
        }

    override val umeFlightGateRes: Int
        get() {
            return R.string.pa_travel_flight_gate
        }

    override val umeFlightCarouselRes: Int
        get() {
            return R.string.pa_travel_flight_carousel
        }

    override val umeFlightAirBridgeRes: Int
        get() {
            return R.string.pa_travel_flight_get_off_way_airbridge
        }

    override val umeFlightShuttleRes: Int
        get() {
            return R.string.pa_travel_flight_get_off_way_shuttle
        }

    override val umeFlightCheckInRes: Int
        get() {
            // The check-in slot has a string and a matching drawable, just as the boarding-pass
            // slot below has.
            return R.string.pa_travel_flight_status_go_for_check_in
        }

    override val umeFlightCheckInIconRes: Int
        get() {
            return R.drawable.pa_ic_travel_check_in
        }

    override val umeFlightBoardingPassRes: Int
        get() {
            return R.string.pa_travel_flight_status_boarding_pass
        }

    override val umeFlightBoardingPassIconRes: Int
        get() {
            return R.drawable.pa_ic_travel_boarding_pass
        }

    /**
     * The checked-in slot is answered with the position map string.
     */
    override val umeFlightCheckedInRes: Int
        get() {
            return R.string.pa_travel_flight_status_position_map
        }

    override val umeFlightNotOpenCheckInRes: Int
        get() {
            return R.string.pa_travel_flight_status_check_in_not_open
        }

    /**
     * The planned-tip slot is answered with the departure-time-delay string.
     */
    override val umeFlightPlannedTipRes: Int
        get() {
            return R.string.pa_travel_dept_time_delay
        }

    override val umeFlightDelayTipRes: Int
        get() {
            return R.string.pa_travel_flight_tip_delay
        }

    override val umeFlightCancelTipRes: Int
        get() {
            return R.string.pa_travel_flight_tip_cancel
        }

    override val umeNearDeptInfoBottomRes: Int
        get() {
            return R.string.pa_travel_near_travel_info_bottom
        }

    override val umeNearDeptInfoTopRes: Int
        get() {
            return R.string.pa_travel_near_travel_info_top
        }

    /**
     * The today, tomorrow and other accessibility titles parallel the visible titles further down.
     */
    override val travelTitleTodayAcc: Int
        get() {
            return R.string.pa_travel_accessibility_departure_today
        }

    override val travelTitleTomorrowAcc: Int
        get() {
            return R.string.pa_travel_accessibility_departure_tomorrow
        }

    override val travelTitleOtherAcc: Int
        get() {
            return R.string.pa_travel_accessibility_departure_other
        }

    override val transportName: Int
        get() {
            return R.string.pa_travel_accessibility_plane
        }

    override val umeFlightWeatherTemperatureResSplit: Int
        get() {
            return R.string.pa_travel_accessibility_temperature_to
        }

    override val umeFlightItineraryStatisticsRes: Int
        get() {
            return R.string.pa_travel_flight_status_itinerary_statistics
        }

    override val umeFlightSeatNumberRes: Int
        get() {
            return R.string.pa_travel_flight_seat_number
        }

    override val umeFlightCheckInCounterRes: Int
        get() {
            return R.string.pa_travel_flight_check_in_counter
        }

    override val travelTitleToday: Int
        get() {
            return R.string.pa_travel_departure_date_tip_today
        }

    override val travelTitleTomorrow: Int
        get() {
            return R.string.pa_travel_departure_date_tip_tomorrow
        }

    /**
     * This is a plurals resource, so it has to be resolved with getQuantityString and a count, not
     * getString.
     */
    override val travelTitleOther: Int
        get() {
            return R.plurals.pa_travel_departure_date_tip_other
        }

    override val monthDateRes: Int
        get() {
            return R.string.pa_date_format_month_day
        }

    companion object {
        /**
         * Window in milliseconds; a gap of exactly 1000 still counts as a fast click.
         */
        private const val CLICK_TIME_NO_OVERLAP = 1000L

        /**
         * Uptime of the last accepted click; starting at 0 means the first read is accepted once
         * the device has been up more than a second.
         */
        @JvmField
        var lastClickTime: Long = 0

        // True when called again within one second of the last accepted click
        @JvmStatic
        val isFastClick: Boolean
            get() {
                // Uptime is not affected by wall-clock changes, so changing the time setting
                // cannot open or close the window.
                val currentClickTime: Long = SystemClock.uptimeMillis()
                // Rejected clicks leave lastClickTime alone, so they do not extend the window:
                // with a last click at 5000, 5800 is rejected (800) and 6100 is accepted (1100),
                // becoming the new mark.
                return if (abs(currentClickTime - lastClickTime) <= CLICK_TIME_NO_OVERLAP) {
                    Log.i("OverlapClick", "click less than 1 second!")
                    true
                } else {
                    lastClickTime = currentClickTime
                    false
                }
            }
    }
}
