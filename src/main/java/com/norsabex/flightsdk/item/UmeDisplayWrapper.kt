/*
 * Wraps a NorsaBexInfo record and exposes the fields a flight card shows, mostly passing raw
 * values straight through. Departure and arrival dates are parsed once and kept, and a cross-day
 * count and its "+N" label are derived from them. The travel source is looked up from
 * UmeItemManager's shared resourceProvider on every read, and is null when no provider is set.
 * Station strings are built by UmeUtil.generateAirportTerminal from an airport name and a
 * terminal.
 */
package com.norsabex.flightsdk.item

import android.util.Log
import com.norsabex.flightsdk.NorsaBexInfo
import com.norsabex.flightsdk.UmeUtil
import com.norsabex.flightsdk.between
import com.norsabex.flightsdk.ofLocalDate
import com.norsabex.flightsdk.toMillis
import java.time.LocalDate

/**
 * 卡片展示包装类
 * 接受插件参数，根据需要添加参数与方法，用以标准化卡片展示
 */
class UmeDisplayWrapper internal constructor(private val rawUmeInfo: NorsaBexInfo) {
    /**
     * 插件展示信息
     */
    internal val raw: NorsaBexInfo
        get() = rawUmeInfo

    /**
     * 出发日期
     */
    private val departureDate: LocalDate? by lazy {
        // Parsed on first access; the result, null included, is cached for the life of the
        // wrapper.
        rawUmeInfo.deptDate.ofLocalDate()
    }

    /**
     * 到达日期
     */
    private val arrivalDate: LocalDate? by lazy {
        rawUmeInfo.destDate.ofLocalDate()
    }

    internal fun getDepartureDate(): LocalDate? = departureDate

    internal fun getArrivalDate(): LocalDate? = arrivalDate

    /**
     * 计算出发与到达日期之间的天数，任一日期缺失时为0
     */
    internal fun calculateElapsedDays(): Long {
        // Returns 0 when either date is missing, so the cross-day label and the TalkBack text
        // treat the flight as same-day.
        val departure = getDepartureDate() ?: return 0
        val arrival = getArrivalDate() ?: return 0
        // Arrival is passed first; elapsedDays shows a label only when this result is positive.
        return between(arrival, departure)
    }

    /**
     * 计算始末时间差值
     */
    internal fun calculateElapseValue(): Long = calculateElapsedDays()

    /**
     * 跨天信息
     */
    internal val elapsedDays: String?
        get() {
            val value = calculateElapsedDays()
            // For example, 1 gives "+1", while 0 or a negative value gives null, so no label is
            // shown.
            return if (value > 0) "+$value" else null
        }

    /**
     * Starts at -1 until a caller assigns an id.
     */
    internal var notificationId: Int = -1

    /**
     * 到达信息
     */
    internal val formattedArrivalEstDateTime: Long?
        get() = (rawUmeInfo.estArrDate + " " + rawUmeInfo.eta).toMillis()?.time

    /**
     * 行程来源
     */
    internal val travelSource: String?
        get() {
            // Read fresh on each access, so a provider set or released through UmeItemManager
            // takes effect at once.
            val provider = UmeItemManager.resourceProvider
            if (provider == null) {
                Log.e("Travel.UmeDisplayWrapper", "getTravelSource failed: provider = null")
                return null
            }
            // The provider maps the fixed source code TRAVEL_SOURCE_UME to its display text.
            return provider.provideTravelSource(TRAVEL_SOURCE_UME)
        }
    /**
     * 行程类型
     */
    internal val travelType: Int
        get() = TRAVEL_TYPE_FLIGHT
    /**
     * 机票-航班号，类型：String，例如：'H52A95R'
     */
    internal val travelNo: String
        get() = rawUmeInfo.flightNo.orEmpty()
    /**
     * 机票-航班号，类型：String
     */
    internal val travelNoWithoutCompany: String?
        get() = rawUmeInfo.flightNo
    /**
     * 机票-周几，类型：String
     */
    internal val departureWeek: String?
        get() = rawUmeInfo.week
    /**
     * 机票-时间-起飞，类型：String
     */
    internal fun getDepartureEstTime(estimated: Boolean = false): String? {
        // The default false gives the planned time; true gives the estimated time.
        return if (estimated) {
            rawUmeInfo.etd
        } else {
            rawUmeInfo.deptTime
        }
    }
    /**
     * 机票-时间-起飞，类型：String
     */
    internal val departurePlanTime: String?
        get() = rawUmeInfo.deptTime
    /**
     * 机票-地点-起飞，类型：String
     */
    internal val departureStation: String
        get() = UmeUtil.generateAirportTerminal(rawUmeInfo.deptAirportName, rawUmeInfo.deptTerminal)
    /**
     * 机票-时间-降落，类型：String
     */
    internal fun getArrivalEstTime(estimated: Boolean = false): String? {
        // Same choice as for departure: false gives the planned arrival time, true gives the
        // estimated one.
        return if (estimated) {
            rawUmeInfo.eta
        } else {
            rawUmeInfo.destTime
        }
    }
    /**
     * 机票-时间-降落，类型：String
     */
    internal val arrivalPlanTime: String?
        get() = rawUmeInfo.destTime
    /**
     * 机票-地点-降落，类型：String
     */
    internal val arrivalStation: String
        get() = UmeUtil.generateAirportTerminal(rawUmeInfo.destAirportName, rawUmeInfo.destTerminal)
    /**
     * 机票-座位号，类型：String，例如：‘30F’
     */
    internal val seatNumber: String?
        get() = rawUmeInfo.seatNum
    /**
     * 机票-值机柜台，类型：String
     */
    internal val checkInCounter: String?
        get() = rawUmeInfo.checkinCounter
    /**
     * 机票-值机-登机口，类型：String
     */
    internal val boardingGate: String?
        get() = rawUmeInfo.boardingGate
    /**
     * 机票-值机-行李提取转盘，类型：String
     */
    internal val carousel: String?
        get() = rawUmeInfo.carousel
    /**
     * 机票-旅程状态（已取消，延误，正常等），类型：Int
     */
    internal val tripStatus: Int
        get() = rawUmeInfo.tripStatus
    /**
     * 机票-行程状态 人卡展示状态，类型：Int
     */
    internal val healthyStatus: Int
        get() = rawUmeInfo.healthyStatus
    /**
     * 机票-上下游跳转信息，类型：List
     */
    internal val jumpUrls: List<NorsaBexInfo.UmeJumpPageInfo>?
        get() = rawUmeInfo.jumpUrlList
}
