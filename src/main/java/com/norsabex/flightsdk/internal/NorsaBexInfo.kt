/*
 * Holds one flight trip's data as mutable fields and derives display, status and tracking values
 * from them. Departure and arrival times are parsed from date and time strings into epoch seconds
 * on first use and cached, and tripStatus, travelDays and the check-in checks compare those cached
 * values with the current clock. tripStatus tests its conditions in a fixed order, so the first
 * match decides the stage. travelMainDataHash and travelIdForTrack build string keys from the
 * current field values.
 */
package com.norsabex.flightsdk.internal

import android.util.Log

import com.norsabex.flightsdk.external.util.TravelNotificationConstantUtil
import com.norsabex.flightsdk.external.util.UmeUtil
import com.norsabex.flightsdk.external.util.between
import com.norsabex.flightsdk.external.util.dateStrTransTimeSec
import com.norsabex.flightsdk.external.util.getSimpleDateFormatter
import com.norsabex.flightsdk.external.util.md5
import com.norsabex.flightsdk.external.util.ofLocalDate

class NorsaBexInfo {
    var securityCheck: Boolean = false
    var supportCheckin: Boolean = false
    var userCheckinStatus: Boolean = false
    var supportBoardingPass: Boolean = false
    var userBoardingStatus: Boolean = false

    var jumpType: String? = null
    var ckiOpenDate: String? = null
    var ckiOpenTime: String? = null
    var ckiCloseDate: String? = null
    var ckiCloseTime: String? = null
    var checkinStatus: String? = null

    var boardingStatus: String? = null

    var etd: String? = null
    var eta: String? = null

    var domesticFlight: Boolean = false

    var changeDepartureTime: String? = null
    var changeArriveTime: String? = null

    var deptCityName: String? = null
    var deptAirportCode: String? = null
    var deptAirportName: String? = null
    var deptTerminal: String? = null

    var destCityName: String? = null
    var destAirportCode: String? = null
    var destAirportName: String? = null
    var destTerminal: String? = null

    var destWeather: String? = null
    var destTemperature: String? = null
    var destWeatherJumpUrl: String? = null

    /**
     * Sentinel -1 means not yet computed; access is volatile so other threads see the cached value
     * once it is written.
     */
    @Volatile
    private var startTravelTime: Long = -1L
    /**
     * Parses deptDate and deptTime, joined by a space, on the first call and caches the result, so
     * both fields must be set before then; later changes to them are not picked up. A null field
     * is joined as the text null.
     */
    fun startTravelTime(): Long {
        if (startTravelTime == -1L) {
            startTravelTime = dateStrTransTimeSec(deptDate + " " + deptTime)
        }
        return startTravelTime
    }
    @Volatile
    private var arriveTime: Long = -1L
    /**
     * Same lazy caching as startTravelTime, built from destDate and destTime.
     */
    fun arriveTime(): Long {
        if (arriveTime == -1L) {
            arriveTime = dateStrTransTimeSec(destDate + " " + destTime)
        }
        return arriveTime
    }

    var flightStatus: String? = null

    val formattedDeptStation: String
        get() = UmeUtil.generateAirportTerminal(deptAirportName, deptTerminal)

    val formattedDestStation: String
        get() = UmeUtil.generateAirportTerminal(destAirportName, destTerminal)

    var seatNum: String? = null
    var flightNo: String? = null
    var flightDate: String? = null
    var deptDate: String? = null
    var deptTime: String? = null
    var week: String? = null

    var destDate: String? = null
    var destTime: String? = null

    var checkinCounter: String? = null
    var boardingGate: String? = null

    var destLandPOS: String? = null

    var deptAirPortEnName: String? = null
    var destAirPortEnName: String? = null

    var carousel: String? = null
    var airlineName: String? = null
    var airlineLogo: String? = null

    var cardJumpPageId: String? = null
    var cardJumpParameter: String? = null
    var buttonJumpParameter: String? = null
    var buttonJumpPageId: String? = null
    var cardId: String? = null

    var estDepDate: String? = null
    var estArrDate: String? = null

    var jumpUrlList: List<UmeJumpPageInfo>? = null

    @Volatile
    private var uniqueCode: String? = null

    /**
     * Conditions are checked from the latest stage to the earliest: arrival time passed, passenger
     * boarded, the three boarding phases, security check, then checked in. A later stage therefore
     * hides any earlier one that is still flagged.
     */
    val tripStatus: Int
        get() {
            // Divided to seconds so it matches the units of startTravelTime() and arriveTime().
            val ntt = System.currentTimeMillis() / 1000
            if (ntt >= arriveTime()) {
                return 10900 // 旅行已结束
            }
            if (userBoardingStatus) {
                return 10800 // 乘客已登机
            }
            if (UmeBoardingStatus.of(boardingStatus) == UmeBoardingStatus.START) {
                return 10500
            }

            if (UmeBoardingStatus.of(boardingStatus) == UmeBoardingStatus.PRESS) {
                return 10600
            }
            if (UmeBoardingStatus.of(boardingStatus) == UmeBoardingStatus.END) {
                return 10700
            }

            if (securityCheck) {
                return 10400 // 安检时
            }

            if (userCheckinStatus) {
                return 10200 // 已值机
            }

            // remind is the number of seconds until departure. With departure 5 hours away, remind
            // is 18000, above 10800, so 10100 is returned. At 2 hours it is 7200, which gives
            // 10101. More than 48 hours away, or a departure already past, gives -1.
            if (isSupportOnlineCheckInAndCheckInOpen()) {
                val remind = startTravelTime() - ntt
                if (remind > 10800L && remind <= 172800L) {
                    return 10100 // 可以值机
                }
                if (remind > 0L && remind <= 10800L) {
                    return 10101 // 倒计时阶段
                }
                return -1 // no valid trip, 非有效trip
            }

            // Reached only when online check-in is not open. Any departure within 3 hours returns
            // 10300, and so does one already past but not yet arrived, because the difference is
            // then negative.
            if (startTravelTime() - ntt <= 10800L) {
                return 10300
            }
            return -1
        }

    /**
     * A flight that has arrived or taken off overrides all check-in flags. Otherwise the result
     * depends on supportCheckin, whether the opening time has passed, and userCheckinStatus.
     */
    internal fun getCheckInStatus(flightStatus: UmeFlightStatus): UmeCheckInStatus {
        when (flightStatus) {
            UmeFlightStatus.ARRIVE -> return UmeCheckInStatus.ARRIVE
            UmeFlightStatus.TAKEOFF -> return UmeCheckInStatus.TAKEOFF
            else -> Unit
        }

        return if (supportCheckin) {
            if (checkInOpen()) {
                if (userCheckinStatus) {
                    UmeCheckInStatus.BOARDING_PASS
                } else {
                    UmeCheckInStatus.NOT_CHECKED_IN
                }
            } else {
                UmeCheckInStatus.CHECK_IN_NOT_OPEN
            }
        } else {
            if (userCheckinStatus) {
                UmeCheckInStatus.CHECKED_IN
            } else {
                UmeCheckInStatus.OFFLINE_CHECKED_IN
            }
        }
    }

    val healthyStatus: Int
        get() {
            // Any status other than delay or cancelled, including one that cannot be mapped,
            // counts as 11000.
            val status = UmeFlightStatus.of(flightStatus)
            return when (status) {
                UmeFlightStatus.DELAY -> 11001
                UmeFlightStatus.CANCELED -> 11002
                else -> 11000
            }
        }

    val travelMainDataHash: String
        get() {
            val isDelay = healthyStatus == 11001
            // The delay flag is passed on to choose which departure and arrival times feed the
            // key.
            val formattedDateTime = UmeDisplayWrapper(this)
            val st = formattedDateTime.getDepartureEstTime(isDelay)
            val et = formattedDateTime.getArrivalEstTime(isDelay)
            // Null counter, gate and carousel values are replaced with fixed placeholder text, so
            // the key still builds when they are missing.
            val changeDeal = "$st-$et-${checkinCounter ?: "checkInTableUnKnow"}-${boardingGate ?: "unKnowBoardGate"}-${carousel ?: "unKnowCarousel"}"
            var key = ""
            // Returns an empty string when either time is missing, so callers get no key in that
            // case.
            if (st.isNullOrEmpty() || et.isNullOrEmpty()) {
                Log.e(
                    "UmeSDK_norsaBexInfo",
                    "getTravelMainDataHash failure st illegal ${st.isNullOrEmpty()} " +
                        "at illegal ${et.isNullOrEmpty()}"
                )
            } else {
                key = changeDeal.hashCode().toString()
            }
            return key
        }

    /**
     * Returns the value of the first entry whose key matches, so later entries with the same key
     * are ignored. A null key, a null list or no match gives null.
     */
    fun getJumpDeeplink(key: String?): String? {
        if (key == null) {
            return null
        }
        return jumpUrlList?.firstOrNull {
            key == it.key
        }?.value
    }

    private fun isSupportOnlineCheckInAndCheckInOpen(): Boolean {
        // Requires both that online check-in is supported and that the reported check-in status
        // maps to OPENED.
        return supportCheckin && UmeAirplaneCheckInStatus.of(checkinStatus) === UmeAirplaneCheckInStatus.OPENED
    }

    /**
     * True only when the current time is strictly after the opening date and time. Missing fields,
     * a null formatter or a parse error all yield false.
     */
    private fun checkInOpen(): Boolean {
        val cko = ckiOpenDate
        val cki = ckiOpenTime
        if (cko.isNullOrEmpty() || cki.isNullOrEmpty()) {
            Log.i(
                "UmeSDK_norsaBexInfo",
                "checkInOpen is false because cki date or cki time is null or empty"
            )
            return false
        }
        return try {
            val dateFormat = getSimpleDateFormatter(2)
            dateFormat?.parse("$cko $cki")?.time?.let { System.currentTimeMillis() > it }
                ?: false
        } catch (e: Exception) {
            Log.e(
                "UmeSDK_norsaBexInfo",
                "checkInOpen is false because cki time parse error " + (e.message ?: "")
            )
            false
        }
    }

    /**
     * Compares the calendar dates of the cached departure and arrival times. Only a positive
     * difference gives text such as +1; otherwise the result is null.
     */
    fun travelDays(): String? {
        val startTravelDate = ofLocalDate(startTravelTime())
        val arriveTravelDate = ofLocalDate(arriveTime())
        return if (arriveTravelDate != null && startTravelDate != null) {
            val travelDays = arriveTravelDate.between(startTravelDate)
            if (travelDays > 0) {
                "+" + travelDays
            } else {
                null
            }
        } else {
            null
        }
    }

    fun travelIdForTrack(): String {
        // The base code is built once from deptDate and flightNo and then reused. The md5 is
        // recomputed on every call, with the value of getSOAID() appended.
        if (uniqueCode.isNullOrEmpty()) {
            uniqueCode = deptDate + "&" + flightNo
        }
        return md5(uniqueCode + "&" + TravelNotificationConstantUtil.getSOAID())
    }

    /**
     * A key and value pair from jumpUrlList, looked up by getJumpDeeplink.
     */
    data class UmeJumpPageInfo(val key: String?, val value: String?)
}
