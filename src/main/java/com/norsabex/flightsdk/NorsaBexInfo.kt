/*
 * Holds one flight trip's details as mutable nullable fields and derives display and status values
 * from them. Departure and arrival times are parsed once into epoch seconds and cached; travelDays
 * and getTripStatus build on those cached values. getCheckInStatus and getHealthyStatus map the
 * string status fields through the `of` lookups of the Ume status types. getTravelMainDataHash
 * reduces the displayed times, counter, gate and carousel to a hash string. After the first call
 * to startTravelTime or arriveTime, later edits to the date or time fields are not seen while the
 * cache holds a value other than -1.
 */
package com.norsabex.flightsdk

import android.util.Log
import com.norsabex.flightsdk.item.UmeDisplayWrapper

class NorsaBexInfo {

    /** 行李到达转盘(能查询的话，没有为null) */
    var carousel: String? = null

    /** 登机状态ID(能查询的话，没有为null) */
    var boardingStatus: String? = null

    /** 登机口(能查询的话，没有为null) */
    var boardingGate: String? = null

    /** 预计起飞日期(能查询的话，没有为null) */
    var estDepDate: String? = null

    /** 预计到达日期(能查询的话，没有为null) */
    var estArrDate: String? = null

    /** 目的地天气状态 */
    var destWeather: String? = null

    /** 目的地天气跳转地址 */
    var destWeatherJumpUrl: String? = null

    /** 座位号(能查询的话，没有为null) */
    var seatNum: String? = null

    /** 航班号 */
    var flightNo: String? = null

    /** 航班日期 */
    var flightDate: String? = null

    /** 航班状态，参考 UmeFlightStatus */
    var flightStatus: String? = null

    var changeArriveTime: String? = null

    var changeDepartureTime: String? = null

    /** 出发城市名称 */
    var deptCityName: String? = null

    /** 出发机场三字码，如：「SHA」 */
    var deptAirportCode: String? = null

    /** 出发机场名称，如：「上海-浦东国际机场」 */
    var deptAirportName: String? = null

    /** 出发机场英文名称，如：「Shanghai-Pudong International Airport」 */
    var deptAirPortEnName: String? = null

    /** 出发航站楼，如：「T2」 */
    var deptTerminal: String? = null

    /** 出发时间 */
    var deptTime: String? = null

    /** 预计起飞时间 */
    var etd: String? = null

    /** 航司Logo */
    var airlineLogo: String? = null

    /** 航司名称，如：「国航」 */
    var airlineName: String? = null

    /** 是否为国内航班 */
    var domesticFlight: Boolean = false

    /** 出发日期 */
    var deptDate: String? = null

    /** 到达城市名称，如：「广州」 */
    var destCityName: String? = null

    /** 到达机场三字码，如：「CAN」 */
    var destAirportCode: String? = null

    /** 目的地机场名称 */
    var destAirportName: String? = null

    /** 目的地机场英文名称 */
    var destAirPortEnName: String? = null

    /** 目的地着陆点 */
    var destLandPOS: String? = null

    /** 到达航站楼，如：「T2」 */
    var destTerminal: String? = null

    /** 到达时间 */
    var destTime: String? = null

    /** 到达日期 */
    var destDate: String? = null

    /** 预计到达时间 */
    var eta: String? = null

    /** 目的地温度 */
    var destTemperature: String? = null

    /** 星期 */
    var week: String? = null

    /** 是否支持在线值机 */
    var supportCheckin: Boolean = false

    /** 是否已经安检 */
    var securityCheck: Boolean = false

    /** 旅客是否已值机 */
    var userCheckinStatus: Boolean = false

    /** 出发值机柜台 */
    var checkinCounter: String? = null

    /** 值机关闭日期 */
    var ckiCloseDate: String? = null

    /** 值机关闭时间 */
    var ckiCloseTime: String? = null

    /** 值机开放日期，可空 */
    var ckiOpenDate: String? = null

    /** 值机开放时间，可空 */
    var ckiOpenTime: String? = null

    /** 是否支持电子登机牌 */
    var supportBoardingPass: Boolean = false

    /** 是否已登机 */
    var userBoardingStatus: Boolean = false

    /** jumpUrl列表 */
    var jumpUrlList: List<UmeJumpPageInfo>? = null

    /** 卡片ID */
    var cardId: String? = null

    /** 卡片跳转页ID */
    var cardJumpPageId: String? = null

    /** 卡片跳转页参数 */
    var cardJumpParameter: String? = null

    /** 按钮跳转页ID */
    var buttonJumpPageId: String? = null

    /** 按钮跳转页参数 */
    var buttonJumpParameter: String? = null

    /** 值机状态，参考 UmeAirplaneCheckInStatus */
    var checkinStatus: String? = null

    /** 跳转类型 */
    var jumpType: String? = null

    // 到达时间（秒）缓存，-1 表示尚未计算
    @Volatile
    private var arriveTime: Long = -1L

    // 出发时间（秒）缓存，-1 表示尚未计算
    @Volatile
    private var startTravelTime: Long = -1L

    /**
     * Returns the value of the first entry whose key equals keyWord, so with duplicate keys the
     * earliest wins; null when keyWord or jumpUrlList is null, when nothing matches, or when the
     * match's value is null.
     */
    fun getJumpDeeplink(keyWord: String?): String? {
        if (keyWord == null) {
            return null
        }
        return jumpUrlList?.firstOrNull { it.key == keyWord }?.value
    }

    /**
     * Joins deptDate and deptTime with one space, so "D" and "T" give "D T", and stores the result
     * in the volatile cache. There is no lock, so two threads may both parse but store the same
     * value; a null field is written into the text as "null".
     */
    fun startTravelTime(): Long {
        if (startTravelTime == -1L) {
            startTravelTime = "$deptDate $deptTime".dateStrTransTimeSec()
        }
        return startTravelTime
    }

    /**
     * Uses the estimated arrival (estArrDate plus eta) whenever eta is non-empty, otherwise the
     * scheduled destDate plus destTime; the result is cached like startTravelTime.
     */
    fun arriveTime(): Long {
        if (arriveTime == -1L) {
            arriveTime = if (eta.isNullOrEmpty()) {
                "$destDate $destTime".dateStrTransTimeSec()
            } else {
                "$estArrDate $eta".dateStrTransTimeSec()
            }
        }
        return arriveTime
    }

    /**
     * Turns both cached timestamps into dates and returns "+n" only when between gives a positive
     * n, e.g. "+1" when it gives 1; same-day trips, a non-positive count or a date that could not
     * be built give null.
     */
    fun travelDays(): String? {
        val startDate = ofLocalDate(startTravelTime())
        val arriveDate = ofLocalDate(arriveTime())
        if (arriveDate != null && startDate != null) {
            val plus = between(startDate, arriveDate)
            if (plus > 0) {
                return "+$plus"
            }
        }
        return null
    }

    /**
     * 是否支持值机 supportCheckin && checkinStatus == UmeAirplaneCheckInStatus.OPENED
     */
    private fun isSupportOnlineCheckInAndCheckInOpen(): Boolean {
        return supportCheckin && UmeAirplaneCheckInStatus.of(checkinStatus) == UmeAirplaneCheckInStatus.OPENED
    }

    /**
     * Checks run in priority order, so reaching the arrival time (10900) overrides everything,
     * then an on-board passenger (10800), then boarding phases, security, check-in and an open
     * check-in window; -1 means none apply. nowTime is in seconds to match the cached timestamps.
     */
    fun getTripStatus(): Int {
        val nowTime = System.currentTimeMillis() / 1000
        return when {
            // 根据到达时间，判断是否已经到达
            nowTime >= arriveTime() -> 10900
            userBoardingStatus -> 10800
            else -> {
                val status = UmeBoardingStatus.of(boardingStatus)
                when {
                    status == UmeBoardingStatus.START -> 10500
                    status == UmeBoardingStatus.PRESS -> 10600
                    status == UmeBoardingStatus.END -> 10700
                    securityCheck -> 10400
                    userCheckinStatus -> {
                        // Within three hours (10800 s) of departure gives 10300: leaving in 2 h is
                        // 7200 ≤ 10800 → 10300, and in 5 h is 18000 → 10200. A past departure
                        // gives a negative gap and also counts as near.
                        if (startTravelTime() - nowTime <= 3 * 60 * 60) {
                            10300
                        } else {
                            10200
                        }
                    }
                    isSupportOnlineCheckInAndCheckInOpen() -> {
                        // Same three-hour split as above, for a passenger who has not checked in
                        // while online check-in is open.
                        if (startTravelTime() - nowTime <= 3 * 60 * 60) {
                            10101
                        } else {
                            10100
                        }
                    }
                    else -> -1
                }
            }
        }
    }

    /**
     * 获取值机状态
     */
    internal fun getCheckInStatus(flightStatus: UmeFlightStatus): UmeCheckInStatus {
        // The parameter shadows the flightStatus property. ARRIVE and TAKEOFF win outright;
        // without online check-in only userCheckinStatus decides; otherwise the check-in window
        // must already be open before userCheckinStatus picks NOT_CHECKED_IN or BOARDING_PASS.
        return when (flightStatus) {
            UmeFlightStatus.ARRIVE -> UmeCheckInStatus.ARRIVE
            UmeFlightStatus.TAKEOFF -> UmeCheckInStatus.TAKEOFF
            else -> when {
                (!supportCheckin) -> {
                    if (userCheckinStatus) UmeCheckInStatus.CHECKED_IN else UmeCheckInStatus.OFFLINE_CHECKED_IN
                }
                !checkInOpen() -> UmeCheckInStatus.CHECK_IN_NOT_OPEN
                ! userCheckinStatus -> UmeCheckInStatus.NOT_CHECKED_IN
                else -> UmeCheckInStatus.BOARDING_PASS
            }
        }
    }

    private fun checkInOpen(): Boolean {
        val date = ckiOpenDate
        val time = ckiOpenTime
        // Both the open date and the open time are required; if either is null or empty, the
        // window counts as closed.
        return if (date.isNullOrEmpty().or(time.isNullOrEmpty())) {
            Log.i("norsaBexInfo", "checkInOpen is false because cki date or cki time is null or empty")
            false
        } else {
            try {
                val dateSDF = getSimpleDateFormatter(2)
                // Formats "date time" with formatter 2; Date.time is in milliseconds, so the
                // result is compared with currentTimeMillis directly, unlike the second-based
                // caches.
                val ckiOpen = dateSDF?.parse("$date $time")
                val ckiOpenTimeSec: Long? = if (dateSDF != null && ckiOpen != null) {
                    ckiOpen.time
                } else null
                // Strictly later than the open instant, so at the exact opening millisecond this
                // is still false; a null formatter or null parse result also gives false.
                ckiOpenTimeSec != null && System.currentTimeMillis() > ckiOpenTimeSec
            } catch (e: Exception) {
                Log.e("norsaBexInfo", "checkInOpen is false because cki time parse error ${e.message ?: ""}")
                false
            }
        }
    }

    /**
     * 航班状态好的，正常 延误 取消的 分别为 11000, 11001, 11002
     */
    fun getHealthyStatus(): Int {
        // Any result of UmeFlightStatus.of other than DELAY or CANCELED counts as 11000.
        return when (UmeFlightStatus.of(flightStatus)) {
            UmeFlightStatus.DELAY -> 11001
            UmeFlightStatus.CANCELED -> 11002
            else -> 11000
        }
    }

    /**
     * Returns "" when either display time is missing or empty. Otherwise it hashes
     * "start-arrive-counter-gate-carousel", putting fixed placeholder text in for a null counter,
     * gate or carousel, and returns String.hashCode as decimal text. Equal inputs always give
     * equal output, but different inputs can collide because the hash has only 32 bits.
     */
    fun getTravelMainDataHash(): String {
        var travelMainDataHashCode = ""
        // The delay flag tells the wrapper to use the delay-aware estimated times for both ends.
        val isFlightDelay = getHealthyStatus() == 11001
        val displayWrapper = UmeDisplayWrapper(this)
        val startTime = displayWrapper.getDepartureEstTime(isFlightDelay) ?: ""
        val arriveTime = displayWrapper.getArrivalEstTime(isFlightDelay) ?: ""
        if (startTime.isEmpty().not().and(arriveTime.isEmpty().not())) {
            val travelDataMainStr = buildString {
                val checkInTable = checkinCounter ?: "checkInTableUnKnow"
                val boardGate = boardingGate ?: "unKnowBoardGate"
                val carouse = carousel ?: "unKnowCarousel"
                append(startTime).append("-").append(arriveTime)
                    .append("-").append(checkInTable).append("-")
                    .append(boardGate).append("-").append(carouse)
            }
            travelMainDataHashCode = travelDataMainStr.hashCode().toString()
        } else {
            Log.w("norsaBexInfo", "getTravelMainDataHash failure st illegal ${startTime.isEmpty()} at illegal ${arriveTime.isEmpty()}")
        }
        return travelMainDataHashCode
    }

    /**
     * 拼接机场名称和航站楼
     */

    fun getFormattedDeptStation() = UmeUtil.generateAirportTerminal(deptAirportName, deptTerminal)

    /**
     * Destination counterpart of getFormattedDeptStation, passing the arrival airport name and
     * terminal to the same helper.
     */
    fun getFormattedDestStation() = UmeUtil.generateAirportTerminal(destAirportName, destTerminal)

    /**
     * Key and deeplink pair stored in jumpUrlList and looked up by key in getJumpDeeplink; either
     * part may be null.
     */
    data class UmeJumpPageInfo(
        val key: String?,
        val value: String?
    ) {
        // Gives e.g. "UmeJumpPageInfo(key=k, value=null)"; a null key or value is appended as the
        // text "null".
        override fun toString(): String = buildString {
            append("UmeJumpPageInfo(")
            append("key=").append(key).append(", ")
            append("value=").append(value).append(')')
        }
    }
}
