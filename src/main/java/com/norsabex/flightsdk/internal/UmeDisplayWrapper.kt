/*
 * Wraps one NorsaBexInfo flight record and turns its fields into display values:
 * airport-and-terminal labels, planned or estimated times, a "+N" day offset and a travel source
 * label. Most properties are getters that read the wrapped record again on each access. The
 * departure and arrival dates are parsed lazily once and cached, and the day offset is built from
 * them. notificationId is the only mutable field, left at -1 until a caller sets it.
 */
package com.norsabex.flightsdk.internal

import android.util.Log
import com.norsabex.flightsdk.external.travelitem.UmeItemManager
import com.norsabex.flightsdk.external.util.UmeUtil
import com.norsabex.flightsdk.external.util.between
import com.norsabex.flightsdk.external.util.ofLocalDate
import com.norsabex.flightsdk.external.util.toMillis
import java.time.LocalDate

/**
 * 出行来源
 */
const val TRAVEL_SOURCE_UME = 3

/**
 * 出行类型: 机票
 */
const val TRAVEL_TYPE_FLIGHT = 1

private const val TAG = "UmeSDK_UmeDisplayWrapper"

/**
 * 出行 显示Wrapper
 */
class UmeDisplayWrapper internal constructor(private val rawUmeInfo: NorsaBexInfo) {

    /**
     * Gives other internal code the wrapped record itself, so fields without a dedicated property
     * can still be read.
     */
    internal val raw: NorsaBexInfo get() = rawUmeInfo

    //通知 ID
    internal var notificationId = -1

    //出发日期
    internal val departureDate: LocalDate? by lazy { ofLocalDate(rawUmeInfo.deptDate, 3) }
    //到达日期
    internal val arrivalDate: LocalDate? by lazy { ofLocalDate(rawUmeInfo.destDate, 3) }

    /**
     * 相差天数
     */
    internal fun calculateElapseValue() = calculateElapsedDays()

    /**
     * 获取 差几天 信息
     */
    internal fun calculateElapsedDays(): Long {
        // If either date is null, the day difference falls back to 0, which elapsedDays then turns
        // into no label.
        val departure = departureDate ?: return 0L
        val arrival = arrivalDate ?: return 0L
        // The count comes from the between extension on the two parsed dates; both are parsed with
        // the same format argument 3.
        return arrival.between(departure)
    }

    /**
     * 到达机场
     */
    internal val arrivalStation get() = UmeUtil.generateAirportTerminal(rawUmeInfo.destAirportName, rawUmeInfo.destTerminal)
    /**
     * 预计到达时间
     */
    internal fun getArrivalEstTime(considerEstimated: Boolean = false) =
        if (considerEstimated) {
            // Only a caller passing true gets the estimated time; the default gives the same value
            // as arrivalPlanTime.
            rawUmeInfo.eta
        } else {
            rawUmeInfo.destTime
        }
    /**
     * 格式化后预计到达时间时间
     */
    internal val formattedArrivalEstDateTime: Long? get() = toMillis(rawUmeInfo.estArrDate + " " + rawUmeInfo.eta, 2)?.time

    /**
     * 计划到达时间
     */
    internal val arrivalPlanTime get() = rawUmeInfo.destTime

    /**
     * 出发机场
     */
    internal val departureStation get() = UmeUtil.generateAirportTerminal(rawUmeInfo.deptAirportName, rawUmeInfo.deptTerminal)

    /**
     * 预计出发时间
     */
    internal fun getDepartureEstTime(considerEstimated: Boolean = false) =
        if (considerEstimated) {
            // Same choice as for arrival: true gives the estimated departure, the default gives
            // the planned departure time, matching departurePlanTime.
            rawUmeInfo.etd
        } else {
            rawUmeInfo.deptTime
        }
    /**
     * 计划出发时间
     */
    internal val departurePlanTime get() = rawUmeInfo.deptTime

    /**
     * 详情跳转信息
     */
    internal val jumpUrls: List<NorsaBexInfo.UmeJumpPageInfo>? get() = rawUmeInfo.jumpUrlList

    /**
     * 座位号
     */
    internal val seatNumber: String? get() = rawUmeInfo.seatNum

    /**
     * 健康状态
     */
    internal val healthyStatus: Int get() = rawUmeInfo.healthyStatus

    /**
     * 出行航班
     */
    internal val travelNo get() = rawUmeInfo.flightNo.orEmpty()

    /**
     * 出行航班(没有公司代码)
     */
    internal val travelNoWithoutCompany get() = rawUmeInfo.flightNo

    /**
     * 航班、火车 等
     */
    internal val travelType = TRAVEL_TYPE_FLIGHT

    /**
     * 出行状态 机票 火车票含义
     */
    internal val tripStatus get() = rawUmeInfo.tripStatus

    /**
     * 办票柜台
     */
    internal val checkInCounter: String? get() = rawUmeInfo.checkinCounter

    /**
     * 登机口
     */
    internal val boardingGate: String? get() = rawUmeInfo.boardingGate

    /**
     * 行李提取转盘
     */
    internal val carousel: String? get() = rawUmeInfo.carousel

    /**
     * 起飞日期星期几
     */
    internal val departureWeek: String? get() = rawUmeInfo.week

    /**
     * 相差天数
     */
    internal val elapsedDays: String?
        get() {
            // Recomputed on each read from the cached dates, so the label follows any lazy parse
            // result.
            val days = calculateElapsedDays()
            // Only a positive difference gets a label: 1 gives "+1", 2 gives "+2", while 0 or a
            // negative count gives null.
            return if (days > 0) {
                "+$days"
            } else {
                null
            }
        }
    /**
     * travel 来源
     */
    internal val travelSource: String?
        get() {
            // The provider is looked up on each access rather than held, so it can be set after
            // this wrapper is created.
            val provider = UmeItemManager.resourceProvider
            if (provider == null) {
                // A missing provider is logged and reported as null instead of throwing, so
                // callers must handle a null source label.
                Log.e(TAG, "getTravelSource failed: provider = null")
                return null
            }
            return provider.provideTravelSource(TRAVEL_SOURCE_UME)
        }
}
