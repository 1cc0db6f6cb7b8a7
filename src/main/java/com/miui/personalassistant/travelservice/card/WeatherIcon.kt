/*
 * Maps integer weather codes to icon constants, each with a day drawable, an optional night
 * drawable and an accessibility string. of picks the constant, getIconRes picks the drawable by
 * the current hour, and getContentDescriptionResId gives its description.
 */
package com.miui.personalassistant.travelservice.card

import android.util.Log
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.miui.launcher.overlay.server.pane.StringLogUtils
import com.miui.personalassistant.R
import java.util.Calendar

/**
 * A null night drawable means the day drawable is used at all hours.
 */
enum class WeatherIcon(
    @DrawableRes private val iconRes: Int,
    @DrawableRes private val iconResNight: Int? = null,
) {
    // 0
    CLEAR(R.drawable.pa_ic_travel_weather_clear, R.drawable.pa_ic_travel_weather_clear_night),

    // 18/57/32/49/58
    FOG(R.drawable.pa_ic_travel_weather_fog, R.drawable.pa_ic_travel_weather_fog_night),

    // 2
    OVERCAST(R.drawable.pa_ic_travel_weather_overcast, null),

    // 1
    CLOUDY(R.drawable.pa_ic_travel_weather_cloudy, R.drawable.pa_ic_travel_weather_cloudy_night),

    // 4
    THUNDERSTORM(R.drawable.pa_ic_travel_weather_thunder_storm, null),

    // 53/54/55/56
    HAZE(R.drawable.pa_ic_travel_weather_haze, null),

    // 5
    HAIL(R.drawable.pa_ic_travel_weather_hail, null),

    // 20/30/31
    SANDSTORM(R.drawable.pa_ic_travel_weather_sandstorm, null),

    // 29
    DUST(R.drawable.pa_ic_travel_weather_dust, null),

    // 7/301/3
    LIGHT_RAIN(R.drawable.pa_ic_travel_weather_light_rain, null),

    // 8/21
    MODERATE_RAIN(R.drawable.pa_ic_travel_weather_moderate_rain, null),

    // 9/22/10/23/11/24/12/25
    HEAVY_RAIN(R.drawable.pa_ic_travel_weather_heavy_rain, null),

    // 6/19
    SLEET(R.drawable.pa_ic_travel_weather_sleet, null),

    // 13/14/33
    LIGHT_SNOW(R.drawable.pa_ic_travel_weather_light_snow, null),

    // 15/26
    MODERATE_SNOW(R.drawable.pa_ic_travel_weather_moderate_snow, null),

    // 16/27/17/28
    HEAVY_SNOW(R.drawable.pa_ic_travel_weather_heavy_snow, null);

    companion object {
        /**
         * Branches are tried in order and the first match wins. For example, of(22) gives
         * HEAVY_RAIN and of(301) gives LIGHT_RAIN. Null, or any code not listed, falls back to
         * CLEAR and logs the value.
         */
        infix fun of(i: Int?) = when (i) {
            0 -> CLEAR
            in arrayOf(18, 57, 32, 49, 58) -> FOG
            2 -> OVERCAST
            1 -> CLOUDY
            4 -> THUNDERSTORM
            in arrayOf(53, 54, 55, 56) -> HAZE
            5 -> HAIL
            in arrayOf(20, 30, 31) -> SANDSTORM
            29 -> DUST
            in arrayOf(7, 301, 3) -> LIGHT_RAIN
            in arrayOf(8, 21) -> MODERATE_RAIN
            in arrayOf(15, 26) -> MODERATE_SNOW
            in arrayOf(16, 27, 17, 28) -> HEAVY_SNOW
            in arrayOf(6, 19) -> SLEET
            in arrayOf(13, 14, 33) -> LIGHT_SNOW
            in arrayOf(9, 22, 10, 23, 11, 24, 12, 25) -> HEAVY_RAIN
            else -> CLEAR.also {
                Log.i("WeatherIcon", "of: error! status=$i")
            }
        }
    }

    /**
     * The hour is read at each call, so callers must call again to switch icons across 6:00 or
     * 18:00.
     */
    fun getIconRes(): Int =
        if (iconResNight == null) {
            iconRes
        } else {
            Calendar.getInstance().get(Calendar.HOUR_OF_DAY).also {
                StringLogUtils.logInt(it, "getIconRes: hour=", "WeatherIcon")
            }.let {
                // Hours 6 to 17 are day: at 17:59 the hour is 17 and gives the day icon, while
                // 18:00 or 5:30 give the night icon.
                if (it in 6 until 18) {
                    iconRes
                } else {
                    // This branch is reached only when the night drawable is non-null, so
                    // requireNotNull returns it.
                    requireNotNull(iconResNight)
                }
            }
        }

    @StringRes
    fun getContentDescriptionResId() = when (this) {
        CLEAR -> R.string.pa_travel_accessibility_clear
        FOG -> R.string.pa_travel_accessibility_fog
        OVERCAST -> R.string.pa_travel_accessibility_overcast
        CLOUDY -> R.string.pa_travel_accessibility_cloudy
        THUNDERSTORM -> R.string.pa_travel_accessibility_thunderstorm
        HAZE -> R.string.pa_travel_accessibility_haze
        HAIL -> R.string.pa_travel_accessibility_hail
        SANDSTORM -> R.string.pa_travel_accessibility_sandstorm
        DUST -> R.string.pa_travel_accessibility_dust
        LIGHT_RAIN -> R.string.pa_travel_accessibility_light_rain
        MODERATE_RAIN -> R.string.pa_travel_accessibility_moderate_rain
        HEAVY_RAIN -> R.string.pa_travel_accessibility_heavy_rain
        SLEET -> R.string.pa_travel_accessibility_sleet
        LIGHT_SNOW -> R.string.pa_travel_accessibility_light_snow
        MODERATE_SNOW -> R.string.pa_travel_accessibility_moderate_snow
        HEAVY_SNOW -> R.string.pa_travel_accessibility_heavy_snow
    }
}
