/*
 * Maps travel notification states (flight or train, night or day, delay, cancellation,
 * authorization and numeric status codes) to drawable ids, colour ints, strings and sizes for the
 * focus, status bar, AOD, back screen, deco and island layouts. Nearly every method is a stateless
 * lookup against the held Context's resources. The exception is the back-screen cutout width,
 * which is read from the display service and cached on TravelDeviceUtil. The three code sets drive
 * both the action text and the action icon, and the island picture path reuses the focus info-icon
 * table, so changing a code in one table can change several outputs. Lookups with no match return
 * -1, null or an empty string, depending on the method.
 */
package travel.notification

import android.content.Context
import android.hardware.display.DisplayManager
import android.text.TextUtils
import androidx.core.content.ContextCompat
import com.miui.personalassistant.R
import com.miui.personalassistant.service.travel.page.TravelCpBindActivity
import com.miui.personalassistant.travelservice.TravelCenter
import com.miui.personalassistant.travelservice.focusnotification.TravelNotificationResourceProvider
import com.miui.personalassistant.travelservice.util.TravelDeviceUtil
import miui.os.Build

/**
 * The only state is the Context used for every getString, getColor and getDimension call, plus the
 * fixed code sets below. No method here changes that state, so one instance can serve every call
 * in turn.
 */
class TravelNotificationProvider(@JvmField val context: Context) :
    TravelNotificationResourceProvider {

    @JvmField
    val boardingPassCodes = setOf(10500, 10600, 10700, 10200, 10400)
    /**
     * Shares no code with the other two sets, so their order of checks in
     * provideFocusNotificationTravelActionText does not change the result.
     */
    @JvmField
    val checkInCodes = setOf(10100, 10101)
    /**
     * Codes here get the trip-detail action label when the user is authorized. Outside
     * authorization, trip detail is also the fallback label whatever the code.
     */
    @JvmField
    val tripDetailCodes = setOf(10300, 10800, 10900)

    /**
     * isCanceled is only consulted on the flight branch. A train always gets the plain train icon,
     * in its night or day variant. For example, (false, true, true) yields the dark train
     * drawable.
     */
    override fun provideFocusNotificationTravelTypeResource(
        isFlight: Boolean, isNightMode: Boolean, isCanceled: Boolean
    ): Int {
        return if (isFlight) {
            if (isCanceled) {
                if (isNightMode) R.drawable.pa_travel_notification_ic_airplane_canceled_dark else R.drawable.pa_travel_notification_ic_airplane_canceled_light
            } else {
                if (isNightMode) R.drawable.pa_travel_notification_ic_airplane_dark else R.drawable.pa_travel_notification_ic_airplane_light
            }
        } else {
            if (isNightMode) R.drawable.pa_travel_notification_ic_train_dark else R.drawable.pa_travel_notification_ic_train_light
        }
    }

    /**
     * isDelay is tested before isFlight, so any delayed item gets the airplane delay colour
     * whether or not it is a flight. Only non-delayed items split into airplane and train colours.
     */
    override fun provideFocusNotificationStatusColor(
        isDarkMode: Boolean, isFlight: Boolean, isDelay: Boolean
    ): Int {
        return if (isDarkMode) {
            if (isDelay) ContextCompat.getColor(context, R.color.pa_travel_notification_focus_airplane_delay_status_textcolor_dark)
            else if (isFlight) ContextCompat.getColor(
                context,
                R.color.pa_travel_notification_focus_airplane_status_textcolor_dark
            ) else ContextCompat.getColor(
                context,
                R.color.pa_travel_notification_focus_train_status_textcolor_dark
            )
        } else {
            if (isDelay) ContextCompat.getColor(
                context,
                R.color.pa_travel_notification_focus_airplane_delay_status_textcolor_light
            ) else if (isFlight) ContextCompat.getColor(
                context,
                R.color.pa_travel_notification_focus_airplane_status_textcolor_light
            ) else ContextCompat.getColor(
                context,
                R.color.pa_travel_notification_focus_train_status_textcolor_light
            )
        }
    }

    /**
     * Dimming overrides textSizeType completely: a dimmed text gets the 30% white or black colour
     * whatever the size type.
     */
    override fun provideFocusNotificationTextColor(
        isDarkMode: Boolean, isDimmed: Boolean, textSizeType: Int
    ): Int {
        return if (isDimmed) {
            if (isDarkMode) ContextCompat.getColor(context, R.color.pa_white_30)
            else ContextCompat.getColor(context, R.color.pa_black_30)
        } else {
            // Size types 2 and 3 share one colour and type 4 gets a lighter one. Any other value,
            // including 0 or negative numbers, falls to the strongest colour (white_95 in dark
            // mode, full black in light mode).
            if (isDarkMode) {
                when (textSizeType) {
                    2 -> ContextCompat.getColor(context, R.color.pa_white_50)
                    3 -> ContextCompat.getColor(context, R.color.pa_white_50)
                    4 -> ContextCompat.getColor(context, R.color.pa_white_40)
                    else -> ContextCompat.getColor(context, R.color.pa_white_95)
                }
            } else {
                when (textSizeType) {
                    2 -> ContextCompat.getColor(context, R.color.pa_black_60)
                    3 -> ContextCompat.getColor(context, R.color.pa_black_60)
                    4 -> ContextCompat.getColor(context, R.color.pa_black_40)
                    else -> ContextCompat.getColor(context, R.color.pa_black)
                }
            }
        }
    }

    /**
     * Returns a localized pattern resource rather than a formatted date. The caller is expected to
     * apply it to the actual time.
     */
    override fun provideFocusNotificationTravelTitleDateText(): String {
        return context.getString(R.string.pa_base_time_month)
    }

    /**
     * Only flight codes are mapped here. Train codes such as 2001 and every unknown code return -1
     * instead of a drawable id. provideIslandPicInfoResource delegates to this table, so edits
     * here also change the island picture.
     */
    override fun provideFocusNotificationTravelInfoResource(code: Int): Int {
        return when (code) {
            10100, 10101, 10200, 10300 -> R.drawable.pa_ic_travel_focus_checkin_flight
            10400, 10500, 10600, 10700 -> R.drawable.pa_ic_travel_focus_boarding_flight
            10800 -> R.drawable.pa_ic_travel_focus_seat_flight
            10900 -> R.drawable.pa_ic_travel_focus_luggage_flight
            else -> -1
        }
    }

    /**
     * The 2xxx, 22xx to 24xx and 11001/11002 codes all share the all-info prompt. Codes 10000 and
     * 10900 share the remind prompt. Codes 10200, 10400 and 10800 are not listed and fall to null,
     * so no auth text is shown for them.
     */
    override fun provideFocusNotificationAuthText(code: Int): String? {
        return when (code) {
            2001, 2002, 2003 -> context.getString(R.string.pa_travel_notification_auth_all_info)
            10000 -> context.getString(R.string.pa_travel_notification_auth_remind)
            10100 -> context.getString(R.string.pa_travel_notification_auth_checkin)
            10101 -> context.getString(R.string.pa_travel_notification_auth_account)
            10300 -> context.getString(R.string.pa_travel_notification_auth_account)
            10900 -> context.getString(R.string.pa_travel_notification_auth_remind)
            10500, 10600, 10700, 2200, 2300, 2400,
            11001, 11002 -> context.getString(R.string.pa_travel_notification_auth_all_info)

            else -> null
        }
    }

    /**
     * Picks the background for the action button purely by travel type and ignores the status
     * code.
     */
    override fun provideFocusNotificationTravelActionBackground(isFlight: Boolean): Int {
        return if (isFlight) R.drawable.pa_bg_travel_focus_action_flight
        else R.drawable.pa_bg_travel_focus_action_train
    }

    /**
     * Authorization is checked first, so needAuth only matters for unauthorized items. Example:
     * code 10200 with isAuthorized true gives the boarding-pass label. The same code unauthorized
     * with needAuth true gives the auth prompt. With both flags false it gives the trip-detail
     * label. An authorized code outside all three sets returns null.
     */
    override fun provideFocusNotificationTravelActionText(
        code: Int, needAuth: Boolean, isAuthorized: Boolean
    ): String? {
        return if (isAuthorized) {
            when {
                boardingPassCodes.contains(code) -> context.getString(R.string.pa_travel_notification_action_boarding_pass)
                checkInCodes.contains(code) -> context.getString(R.string.pa_travel_notification_action_go_check_in)
                tripDetailCodes.contains(code) -> context.getString(R.string.pa_travel_notification_action_trip_detail)
                else -> null
            }
        } else if (needAuth) {
            context.getString(R.string.pa_travel_notification_auth)
        } else {
            context.getString(R.string.pa_travel_notification_action_trip_detail)
        }
    }

    /**
     * Same flight/train split as the back-screen icon below, but the flight branch uses the focus
     * aircraft icon here.
     */
    override fun provideFocusNotificationTravelIcon(isFlight: Boolean): Int {
        return if (isFlight) R.drawable.pa_ic_travel_focus_flight
        else R.drawable.pa_ic_travel_focus_train
    }

    /**
     * Only the boarding-pass codes get an icon. Codes in checkInCodes or tripDetailCodes return -1
     * even though they still get action text.
     */
    override fun provideFocusNotificationTravelActionIcon(code: Int): Int {
        return if (boardingPassCodes.contains(code)) R.drawable.pa_ic_travel_focus_board_arcode else -1
    }

    /**
     * The two tables are identical except that the check-in counter and bag carousel labels use
     * their shorter variants when Build.PRODUCT equals the literal compared here. TextUtils.equals
     * also tolerates a null PRODUCT and then takes the second table.
     */
    override fun provideStatusBarNotificationStatusName(code: Int): String? {
        return if (TextUtils.equals(Build.PRODUCT, "ruyi")) {
            when (code) {
                2100 -> context.getString(R.string.pa_travel_notification_ticket_gate_name)
                // Returns null explicitly, exactly as the else branch does, so this code shows no
                // status name in the status bar.
                2400 -> null
                10200, 10300 -> context.getString(R.string.pa_travel_notification_check_in_counter_simple_name)
                10400, 10500, 10600 -> context.getString(R.string.pa_travel_notification_boarding_gate_name)
                10700, 10800 -> context.getString(R.string.pa_travel_notification_seat_number_name)
                10900 -> context.getString(R.string.pa_travel_notification_bag_carousel_simple_name)
                10100, 10101 -> context.getString(R.string.pa_travel_notification_check_in_counter_simple_name)
                else -> null
            }
        } else {
            when (code) {
                2100 -> context.getString(R.string.pa_travel_notification_ticket_gate_name)
                2400 -> null
                10200, 10300 -> context.getString(R.string.pa_travel_notification_check_in_counter_name)
                10400, 10500, 10600 -> context.getString(R.string.pa_travel_notification_boarding_gate_name)
                10700, 10800 -> context.getString(R.string.pa_travel_notification_seat_number_name)
                10900 -> context.getString(R.string.pa_travel_notification_bag_carousel_name)
                10100, 10101 -> context.getString(R.string.pa_travel_notification_check_in_counter_name)
                else -> null
            }
        }
    }

    /**
     * The flag only chooses between two fixed dimension resources. The value is in pixels, as
     * returned by Resources.getDimension.
     */
    override fun provideStatusNotificationStatusMaxWidth(isNeedUses: Boolean): Float {
        return if (isNeedUses) {
            context.resources.getDimension(R.dimen.pa_travel_notification_statusbar_info_max_width_large)
        } else {
            context.resources.getDimension(R.dimen.pa_travel_notification_statusbar_info_max_width)
        }
    }

    /**
     * Reuses the reminder preference title as the notification channel's user-visible name.
     */
    override fun provideNotificationChannelName(): String {
        return context.getString(R.string.pa_travel_preference_title_reminder)
    }

    /**
     * Flights get the AOD-style background and trains get the light one. No other input affects
     * the choice.
     */
    override fun provideBackScreenNotificationBackground(isFlight: Boolean): Int {
        return if (isFlight) R.drawable.pa_bg_travel_back_screen_aod
        else R.drawable.pa_bg_travel_back_screen_light
    }

    /**
     * The train branch reuses the focus-notification train icon rather than a back-screen-specific
     * drawable.
     */
    override fun provideBackScreenNotificationTravelIcon(isFlight: Boolean): Int {
        return if (isFlight) R.drawable.pa_ic_travel_aircraft_center_picture
        else R.drawable.pa_ic_travel_focus_train
    }

    /**
     * isCard wins over isFlight: in card mode the arrow drawable is returned for both flights and
     * trains.
     */
    override fun provideBackScreenNotificationIcon(isFlight: Boolean, isCard: Boolean): Int {
        return if (isCard) {
            R.drawable.pa_ic_travel_arrow
        } else {
            if (isFlight) R.drawable.pa_ic_travel_aircraft_picture
            else R.drawable.pa_ic_travel_train_picture
        }
    }

    /**
     * Only codes 1, 3 and 4 have dedicated colours. Every other value, including 2 and 0, gets the
     * station-info colour.
     */
    override fun provideBackScreenNotificationTextColor(notificationCode: Int): Int {
        return when (notificationCode) {
            1 -> {
                ContextCompat.getColor(
                    context,
                    R.color.pa_travel_notification_back_screen_travel_delay_time_color
                )
            }

            3 -> {
                ContextCompat.getColor(
                    context, R.color.pa_travel_notification_back_screen_travel_delay_color
                )
            }

            4 -> {
                ContextCompat.getColor(context, R.color.pa_travel_notification_back_screen_travel_info)
            }

            else -> {
                ContextCompat.getColor(
                    context,
                    R.color.pa_travel_notification_back_screen_travel_station_info_color
                )
            }
        }
    }

    /**
     * Delayed items use a different spacer height above the flight icon. The result is in pixels.
     */
    override fun provideBackScreenNotificationIconSpacerHeight(isDelay: Boolean): Float {
        return if (isDelay) {
            context.resources.getDimension(R.dimen.pa_travel_notification_back_screen_tv_flight_icon_spacer_height_delay)
        } else {
            context.resources.getDimension(R.dimen.pa_travel_notification_back_screen_tv_flight_icon_spacer_height)
        }
    }

    /**
     * The result is chosen by layout (card or not), then travel type, then code. Code 10500 is the
     * only case where isDelay matters: in card mode a delay gives the boarding icon instead of
     * check-in. Flight codes outside the table return -1.
     */
    override fun provideBackScreenNotificationTitleIcon(
        code: Int, isFlight: Boolean, isCard: Boolean, isDelay: Boolean
    ): Int {
        return if (isCard) {
            if (isFlight) {
                when (code) {
                    10100, 10101, 10200, 10300 -> R.drawable.pa_ic_travel_aircraft_check_in
                    10400, 10600, 10700 -> R.drawable.pa_ic_travel_aircraft_boarding
                    10500 -> {
                        if (isDelay) R.drawable.pa_ic_travel_aircraft_boarding
                        else R.drawable.pa_ic_travel_aircraft_check_in
                    }

                    10800 -> R.drawable.pa_ic_travel_aircraft_seat
                    10900 -> R.drawable.pa_ic_travel_aircraft_luggage
                    11001 -> R.drawable.pa_ic_travel_aircraft_check_in
                    else -> -1
                }
            } else {
                // In card mode the four train codes listed get the train check-in icon, and every
                // other train code falls back to the aircraft seat drawable.
                when (code) {
                    2001, 2002, 2003, 2100 -> R.drawable.pa_ic_travel_train_check_in
                    else -> R.drawable.pa_ic_travel_aircraft_seat
                }

            }
        } else {
            // In non-card mode each flight code maps to a different icon than in card mode. For
            // example, 10100 gives the boarding icon here but the check-in icon above.
            if (isFlight) {
                when (code) {
                    10100, 10101, 10200, 10300 -> R.drawable.pa_ic_travel_aircraft_boarding
                    10400, 10600, 10700 -> R.drawable.pa_ic_travel_aircraft_seat
                    10500 -> {
                        if (isDelay) R.drawable.pa_ic_travel_aircraft_seat
                        else R.drawable.pa_ic_travel_aircraft_boarding
                    }

                    10800 -> R.drawable.pa_ic_travel_aircraft_luggage
                    10900 -> R.drawable.pa_ic_travel_aircraft_luggage
                    11001 -> R.drawable.pa_ic_travel_aircraft_boarding
                    else -> -1
                }
            } else {
                // Non-card train items always get this one drawable, whatever the code or delay
                // flag.
                R.drawable.pa_ic_travel_aircraft_seat
            }
        }
    }

    /**
     * A cached value of 0 means "not yet computed". Each lookup failure returns 0 without writing
     * the cache, so the next call tries again. The cache lives on TravelDeviceUtil, so every
     * instance of this provider shares it.
     */
    override fun provideBackScreenNotificationCamAreaWidth(): Int {
        if (TravelDeviceUtil.backScreenCamAreaWidth == 0) {
            val app = TravelCenter.application ?: return 0
            val displayManager = app.getSystemService(Context.DISPLAY_SERVICE) as? DisplayManager
                ?: return 0
            // Display id 1 is the back screen
            val backScreenDisplay = displayManager.getDisplay(1) ?: return 0
            // If the display has no cutout at all, the method returns 0 here and nothing is
            // cached.
            val displayCutout = backScreenDisplay.cutout ?: return 0
            // Stores the right edge of the left-side cutout bounds, in pixels from the display's
            // left edge. If that rectangle is empty its right edge is 0, so the cache stays unset
            // and is recomputed on the next call.
            TravelDeviceUtil.backScreenCamAreaWidth = displayCutout.boundingRectLeft.right
        }
        return TravelDeviceUtil.backScreenCamAreaWidth
    }

    /**
     * Flights use the taller AOD view height and trains the smaller one. The value is in pixels.
     */
    override fun provideAodNotificationViewHeight(isFlight: Boolean): Float {
        return if (isFlight) {
            context.resources.getDimension(R.dimen.pa_travel_notification_aod_view_height)
        } else {
            context.resources.getDimension(R.dimen.pa_travel_notification_aod_view_height_small)
        }
    }

    /**
     * Unlike the status-bar table, 2400 has a label here. Codes 11001 and 11002 return null
     * explicitly, which matches the else branch. Train codes 2200 and 2300 share the seat-number
     * label with flight codes 10700 and 10800.
     */
    override fun provideAodNotificationStatusName(code: Int): String? {
        return when (code) {
            2100 -> context.getString(R.string.pa_travel_notification_ticket_gate_name)
            2400 -> context.getString(R.string.pa_travel_notification_arrival_station_name)
            10100, 10101, 10200, 10300 -> context.getString(R.string.pa_travel_notification_check_in_counter_name)
            10400, 10500, 10600 -> context.getString(R.string.pa_travel_notification_boarding_gate_name)
            10700, 10800 -> context.getString(R.string.pa_travel_notification_seat_number_name)
            10900 -> context.getString(R.string.pa_travel_notification_bag_carousel_name)
            11001, 11002 -> null
            2200, 2300 -> context.getString(R.string.pa_travel_notification_seat_number_name)
            else -> null
        }
    }

    /**
     * Despite "Resource" in its name, this method returns a resolved colour int from
     * Context.getColor. For trains isDelay is ignored, so delayed and on-time trains share one
     * colour.
     */
    override fun provideAodNotificationStatusColorResource(isFlight: Boolean, isDelay: Boolean): Int {
        return if (isFlight) {
            if (isDelay) context.getColor(R.color.pa_travel_notification_aod_status_textcolor_airplane_abnormal)
            else context.getColor(R.color.pa_travel_notification_aod_status_textcolor_airplane)
        } else {
            context.getColor(R.color.pa_travel_notification_aod_status_textcolor_train)
        }
    }

    /**
     * Returns the string resource as-is for the caller to use. Unlike the int variant above,
     * trains here also get a separate delayed value.
     */
    override fun provideAodNotificationStatusColorResourceStr(
        isFlight: Boolean, isDelay: Boolean
    ): String {
        return if (isFlight) {
            if (isDelay) context.getString(R.string.pa_travel_notification_aod_status_textcolor_airplane_abnormal)
            else context.getString(R.string.pa_travel_notification_aod_status_textcolor_airplane)
        } else {
            if (isDelay) context.getString(R.string.pa_travel_notification_aod_status_textcolor_train_abnormal)
            else context.getString(R.string.pa_travel_notification_aod_status_textcolor_train)
        }
    }

    /**
     * Deco landscape height in pixels, with the smaller resource used for trains.
     */
    override fun provideDecoLandNotificationViewHeight(isFlight: Boolean): Float {
        return if (isFlight) {
            context.resources.getDimension(R.dimen.pa_travel_notification_deco_land_height)
        } else {
            context.resources.getDimension(R.dimen.pa_travel_notification_deco_land_height_small)
        }
    }

    /**
     * Same split as the landscape variant, using the portrait dimension resources.
     */
    override fun provideDecoPortNotificationViewHeight(isFlight: Boolean): Float {
        return if (isFlight) {
            context.resources.getDimension(R.dimen.pa_travel_notification_deco_port_height)
        } else {
            context.resources.getDimension(R.dimen.pa_travel_notification_deco_port_height_small)
        }
    }

    /**
     * The four branches cover every combination of the two flags. The else branch can only be
     * reached with both false, which gives the train arrival text.
     */
    override fun provideDecoPortNotificationFlag(isDeparture: Boolean, isFlight: Boolean): String {
        return when {
            isFlight && isDeparture -> {
                context.getString(R.string.pa_travel_notification_deco_airplane_take_off)
            }

            isFlight && !isDeparture -> {
                context.getString(R.string.pa_travel_notification_deco_airplane_landing)
            }

            !isFlight && isDeparture -> {
                context.getString(R.string.pa_travel_train_scheduled_departure)
            }

            else -> context.getString(R.string.pa_travel_train_planned_arrival)
        }
    }

    /**
     * Unknown codes return an empty string rather than null, so the return type stays non-null for
     * callers.
     */
    override fun provideContentDescriptionResource(code: Int): String {
        return when (code) {
            17 -> context.getString(R.string.pa_travel_notification_deco_train_departure)
            18 -> context.getString(R.string.pa_travel_notification_deco_airplane_take_off)
            19 -> context.getString(R.string.pa_travel_notification_deco_train_arrival)
            20 -> context.getString(R.string.pa_travel_notification_deco_airplane_landing)
            12 -> context.getString(R.string.pa_travel_content_description_list_card_flag_train)
            11 -> context.getString(R.string.pa_travel_content_description_list_card_flag_flight)
            else -> ""
        }
    }

    /**
     * Tiny landscape view height in pixels, with the smaller resource used for trains.
     */
    override fun provideTinyNotificationViewHeight(isFlight: Boolean): Float {
        return if (isFlight) {
            context.resources.getDimension(R.dimen.pa_travel_notification_tiny_land_view_height)
        } else {
            context.resources.getDimension(R.dimen.pa_travel_notification_tiny_land_view_height_small)
        }
    }

    /**
     * useBoSize is tested first, so isFlight only picks among the non-bo sizes when useBoSize is
     * false. A textSizeType outside a branch's table yields -1 as the resource id passed to
     * getDimension.
     */
    override fun provideFocusNotificationTravelBoTextSize(
        useBoSize: Boolean, isFlight: Boolean, textSizeType: Int
    ): Float {
        val textSizeResId = when {
            useBoSize -> {
                if (isFlight) {
                    when (textSizeType) {
                        5 -> R.dimen.pa_travel_focus_flight_status_text_size_bo
                        6 -> R.dimen.pa_travel_focus_flight_action_text_size_bo
                        3 -> R.dimen.pa_travel_focus_flight_info_name_text_size_bo
                        8 -> R.dimen.pa_travel_focus_flight_auth_text_size_bo
                        else -> -1
                    }
                } else {
                    when (textSizeType) {
                        5 -> R.dimen.pa_travel_focus_train_status_text_size_bo
                        3 -> R.dimen.pa_travel_focus_train_info_name_text_size_bo
                        7 -> R.dimen.pa_travel_focus_train_supply_content_text_size_bo
                        else -> -1
                    }
                }
            }

            isFlight -> {
                when (textSizeType) {
                    5 -> R.dimen.pa_travel_focus_train_status_text_size
                    6 -> R.dimen.pa_travel_focus_flight_action_text_size
                    3 -> R.dimen.pa_travel_focus_train_info_name_text_size
                    8 -> R.dimen.pa_travel_focus_flight_auth_text_size
                    else -> -1
                }
            }

            else -> {
                when (textSizeType) {
                    5 -> R.dimen.pa_travel_focus_train_status_text_size
                    3 -> R.dimen.pa_travel_focus_train_info_name_text_size
                    7 -> R.dimen.pa_travel_focus_train_supply_content_text_size
                    else -> -1
                }
            }
        }
        // getDimension returns pixels, and dividing by display density converts the value back to
        // dp. For example, 36 px at density 3.0 returns 12.
        val dimen = context.resources.getDimension(textSizeResId)
        val density = context.resources.displayMetrics.density
        return dimen / density
    }

    /**
     * The order of the when branches sets the precedence. isTrain wins over everything. Then
     * isUnhealthy picks an unhealthy icon, or -1 for codes other than 11001 and 11002 when not
     * abnormal. Otherwise the focus info table is used.
     */
    override fun provideIslandPicInfoResource(
        travelType: Int, travelCode: Int, isUnhealthy: Boolean, isTrain: Boolean, isAbnormal: Boolean
    ): Int {
        return when {
            isTrain -> R.drawable.pa_ic_travel_island_train
            isUnhealthy -> {
                if (isAbnormal) R.drawable.pa_ic_travel_island_left_flight_unhealthy
                else {
                    when (travelCode) {
                        11001 -> R.drawable.pa_ic_travel_focus_boarding_unhealthy
                        11002 -> R.drawable.pa_ic_travel_island_left_flight_unhealthy
                        else -> -1
                    }
                }
            }

            else -> {
                // Example: travelType 2, code 10800, not abnormal delegates to
                // provideFocusNotificationTravelInfoResource and returns the seat drawable.
                // Abnormal items, or items with travelType 1, always get the left flight icon. A
                // delegated code missing from that table returns -1.
                if (!isAbnormal && travelType != 1) {
                    provideFocusNotificationTravelInfoResource(travelCode)
                } else {
                    R.drawable.pa_ic_travel_island_left_flight
                }
            }
        }
    }

    /**
     * Precedence is train, then short, then auth, then the flight default. A short flight that
     * also needs auth therefore gets the short height. Values are in pixels.
     */
    override fun provideFocusNotificationViewHeight(isShort: Boolean, needAuth: Boolean, isTrain: Boolean): Float {
        return if (isTrain) {
            context.resources.getDimension(R.dimen.pa_travel_focus_notification_view_height_train)
        } else if (isShort) {
            context.resources.getDimension(R.dimen.pa_travel_focus_notification_view_height_short)
        } else if (needAuth) {
            context.resources.getDimension(R.dimen.pa_travel_focus_notification_view_height_auth)
        } else {
            context.resources.getDimension(R.dimen.pa_travel_focus_notification_view_height_flight)
        }
    }

    override fun provideTravelNotificationStatusResource(code: Int, isTravelCp: Boolean): String? {
        // The map is rebuilt on every call and holds resource ids, not strings. Text is resolved
        // only for the matched code, and isTravelCp does not affect the lookup.
        val statusMap = mapOf(
            10000 to R.string.pa_travel_notification_status_departure_date,
            10300 to R.string.pa_travel_notification_status_airplane_near_departure,
            10100 to R.string.pa_travel_notification_status_not_check_in,
            10101 to R.string.pa_travel_notification_status_not_check_in,
            10200 to R.string.pa_travel_notification_status_checked_in,
            10400 to R.string.pa_travel_notification_status_security_checked,
            10500 to R.string.pa_travel_notification_status_start_board,
            10600 to R.string.pa_travel_notification_status_push_board,
            10700 to R.string.pa_travel_notification_status_end_board,
            10800 to R.string.pa_travel_notification_status_boarded,
            10900 to R.string.pa_travel_notification_status_airplane_arrived,
            11001 to R.string.pa_travel_notification_status_airplane_delayed,
            11002 to R.string.pa_travel_notification_status_airplane_canceled,
            2001 to R.string.pa_travel_train_ticket_purchase,
            2002 to R.string.pa_travel_train_ticket_change,
            2003 to R.string.pa_travel_train_ticket_waitlist,
            2100 to R.string.pa_travel_train_departure_reminder,
            2300 to R.string.pa_travel_notification_status_train_during_trip,
            2200 to R.string.pa_travel_train_scheduled_departure,
            2400 to R.string.pa_travel_train_planned_arrival,
            3100 to R.string.pa_travel_train_delay,
            3200 to R.string.pa_travel_train_gate_changed,
            3300 to R.string.pa_travel_train_refund
        )

        // A code missing from the map gives null through the safe call, for example 9999. Example:
        // 11002 resolves to the canceled-status string.
        return statusMap[code]?.let { context.getString(it) }
    }

    /**
     * Returns the Activity class itself rather than an Intent, so the caller decides how to start
     * it.
     */
    override fun provideTravelBindActivity(): Class<*> {
        return TravelCpBindActivity::class.java
    }

    /**
     * Type values 1 to 5 pick the check-in counter, boarding gate, seat, bag carousel and ticket
     * gate labels. Any other type returns null.
     */
    override fun provideTravelInfoTitle(type: Int): String? {
        return when (type) {
            1 -> context.getString(R.string.pa_travel_notification_check_in_counter_name)
            2 -> context.getString(R.string.pa_travel_notification_boarding_gate_name)
            3 -> context.getString(R.string.pa_travel_notification_seat_number_name)
            4 -> context.getString(R.string.pa_travel_notification_bag_carousel_name)
            5 -> context.getString(R.string.pa_travel_notification_ticket_gate_name)
            else -> null
        }
    }

    override fun provideStatusBarNotificationBackScreenStatusName(
        code: Int, isFlight: Boolean, isCard: Boolean
    ): String? {
        // The return inside this block ends the method for flights, so the second when only runs
        // when isFlight is false. This branch also lists train codes such as 2001 and 2300.
        if (isFlight) {
            return when (code) {
                2001, 2002, 2003, 2100 -> context.getString(R.string.pa_travel_notification_ticket_gate_name)
                2300 -> context.getString(R.string.pa_travel_notification_seat_number_name)
                2400 -> context.getString(R.string.pa_travel_notification_deco_train_arrival)
                10100, 10101, 10200, 10300, 11001 -> context.getString(R.string.pa_travel_notification_check_in_counter_name)
                10400, 10600 -> context.getString(R.string.pa_travel_notification_boarding_gate_name)
                10700 -> context.getString(R.string.pa_travel_notification_boarding_gate_name)
                // Code 10500 is the only flight code whose label depends on isCard. Card mode
                // shows the boarding gate label and non-card mode shows the check-in counter
                // label.
                10500 -> {
                    if (isCard) context.getString(R.string.pa_travel_notification_boarding_gate_name)
                    else context.getString(R.string.pa_travel_notification_check_in_counter_name)
                }

                10800 -> {
                    context.getString(R.string.pa_travel_notification_seat_number_name)
                }

                10900 -> context.getString(R.string.pa_travel_notification_bag_carousel_name)
                else -> null
            }
        }

        // With isFlight false the same codes mostly map to a different label than in the flight
        // branch. For example, 10100 gives the boarding gate label here but the check-in counter
        // label above, and 10800 gives bag carousel instead of seat number.
        return when (code) {
            2001, 2002, 2003 -> context.getString(R.string.pa_travel_notification_seat_number_name)
            2100 -> context.getString(R.string.pa_travel_notification_seat_number_name)
            2300 -> context.getString(R.string.pa_travel_notification_seat_number_name)
            2400 -> context.getString(R.string.pa_travel_notification_deco_train_arrival)
            10100, 10101, 10200, 10300, 11001 -> context.getString(R.string.pa_travel_notification_boarding_gate_name)
            10400 -> {
                context.getString(R.string.pa_travel_notification_seat_number_name)
            }

            // As in the flight branch, 10500 is decided by isCard, but here card mode shows the
            // seat label and non-card mode shows the boarding gate label.
            10500 -> {
                if (isCard) context.getString(R.string.pa_travel_notification_seat_number_name)
                else context.getString(R.string.pa_travel_notification_boarding_gate_name)
            }

            10700 -> {
                context.getString(R.string.pa_travel_notification_seat_number_name)
            }

            10600 -> {
                context.getString(R.string.pa_travel_notification_seat_number_name)
            }

            10800 -> {
                context.getString(R.string.pa_travel_notification_bag_carousel_name)
            }

            10900 -> context.getString(R.string.pa_travel_notification_bag_carousel_name)
            else -> null
        }
    }
}
