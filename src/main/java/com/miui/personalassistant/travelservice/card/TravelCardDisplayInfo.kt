/*
 * Wraps a TravelInfo for the travel card, fixing at construction a destination location key and a
 * never-null city name, and answering card questions on demand: the flight page deep link, the
 * train check point, a departure date label, partner authorization and days until a time. The
 * concrete kind of travelInfo (local, Crgt or manual) or a travelType of 2 decides which source
 * each answer comes from. getDaysUntil is static and works in epoch seconds.
 */
package com.miui.personalassistant.travelservice.card

import android.content.Context
import android.util.Log
import com.miui.personalassistant.travelservice.TravelCenter
import com.miui.personalassistant.travelservice.datacenter.bean.CrgtTravelInfo
import com.miui.personalassistant.travelservice.datacenter.bean.LocalTravelInfo
import com.miui.personalassistant.travelservice.datacenter.bean.ManualTravelInfo
import com.miui.personalassistant.travelservice.datacenter.bean.TravelDisplayInfo
import com.miui.personalassistant.travelservice.datacenter.bean.TravelInfo
import app.format.DateTimeFormatUtils
import java.util.Calendar

class TravelCardDisplayInfo(
    info: TravelInfo
) : TravelDisplayInfo(info) {
    /**
     * Null when the travel has no destination weather data or that data has no location key.
     */
    @JvmField
    val destLocationKey: String?

    @JvmField
    val cityName: String

    /**
     * Pairs a train tip's text resource id with whether the tip marks an abnormal state.
     */
    data class TrainTipInfo(
        val textResId: Int,
        val isAbnormal: Boolean
    )

    init {
        val dest = info.destWeatherServer
        val destLocationKey = dest?.locationKey
        this.destLocationKey = destLocationKey
        val destCityName = info.destWeatherServer?.cityName
        /**
         * Falls back from the weather city name to arriveCity() and then to "-", so cityName is
         * never null.
         */
        cityName = if (destCityName == null) {
            info.arriveCity() ?: "-"
        } else {
            destCityName
        }
    }

    /**
     * A null or empty data source, or a pure manual travel, gives null at once; otherwise only the
     * "activityDetail" source on a LocalTravelInfo can return a link.
     */
    fun getFlightPageDeeplink(dataSource: String?): String? {
        val isNullOrEmpty = dataSource.isNullOrEmpty()
        val isPureManualTravel = isPureManualTravel()
        if (isNullOrEmpty || isPureManualTravel) {
            Log.i(
                "TravelCardDisplayInfo",
                "getFlightPageDeeplink: isDpKeyNullOrEmpty " + isNullOrEmpty +
                    " isPureManualTravel " + isPureManualTravel
            )
            return null
        }
        // Reads the "deeplink" entry of the server flight info's action URL map; for example,
        // "activityDetail" with a CrgtTravelInfo, or any other source, returns null.
        return if (dataSource == "activityDetail" && travelInfo is LocalTravelInfo) {
            Log.i("TravelCardDisplayInfo", "getFlightPageDeeplink: LocalTravelInfo")
            (travelInfo as LocalTravelInfo).flightInfoFromServer?.actionUrl?.get("deeplink")
        } else null
    }

    fun getCheckPoint(): String? {
        // Binding travelInfo to a local val lets the smart casts hold; local travel reads the
        // server train run check point, Crgt travel its gate, and any other kind gives null.
        return when (val info = travelInfo) {
            is LocalTravelInfo -> info.trainInfoFromServer?.trainRunInfo?.checkPoint
            is CrgtTravelInfo -> info.gate
            else -> null
        }
    }

    fun getDepartureDateText(context: Context): String {
        val startTravelTime = travelInfo.startTravelTime()
        val calendar = miuix.pickerwidget.date.Calendar()
        // startTravelTime is in seconds, so it is scaled to milliseconds for the calendar.
        calendar.setTimeInMillis(startTravelTime * 1000)
        val formatDateTime =
            DateTimeFormatUtils.formatDateTime(context, calendar.getTimeInMillis(), 384)
        // Appends the short weekday name from the "EEE" pattern after a space.
        val format = calendar.format(context, "EEE")
        return formatDateTime + " " + format
    }

    fun isPartnerAuthorized(): Boolean {
        val authority = TravelCenter.authority
        val crgtAuthority = authority.isCrgtAuthority()
        val umeAuthority = authority.isUmeAuthority()
        Log.i(
            "TravelCardDisplayInfo",
            "isPartnerAuthorized: isTripAuthority=" + crgtAuthority + ", isUmeAuthority=" + umeAuthority
        )
        // Both authorities are read and logged first; travel type 2 then relies on the Crgt
        // authority and every other type on the Ume authority.
        return if (isSpecialTravelType()) {
            crgtAuthority
        } else {
            umeAuthority
        }
    }

    fun isSpecialTravelType(): Boolean {
        return travelType == 2
    }

    fun isPureManualTravel(): Boolean {
        // True only for a ManualTravelInfo whose pure-manual flag is set.
        return travelInfo is ManualTravelInfo && (travelInfo as ManualTravelInfo).isPureManualTravel
    }

    companion object {
        // Whole days from the start of today until the given time in seconds
        @JvmStatic
        fun getDaysUntil(timestamp: Long): Int {
            val calendar = Calendar.getInstance()
            calendar.setTimeInMillis(System.currentTimeMillis())
            // Calendar fields 11 to 14 are HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND, so zeroing
            // them moves the calendar to local midnight today.
            calendar.set(11, 0)
            calendar.set(12, 0)
            calendar.set(13, 0)
            calendar.set(14, 0)
            val currentTimeMillis = calendar.getTimeInMillis() / 1000
            // A time at or before midnight gives 0; later times divide and truncate, for example
            // 36 hours after midnight is 129600 / 86400 = 1 day.
            return if (currentTimeMillis >= timestamp) {
                0
            } else {
                ((timestamp - currentTimeMillis) / TravelTimeConstants.SECONDS_PER_DAY).toInt()
            }
        }
    }
}
