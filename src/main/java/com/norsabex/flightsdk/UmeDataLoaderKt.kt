/*
 * Shared helpers turn a trip's start and arrival seconds into refresh delays, day counts, signed
 * time gaps and a time-window check. The gap helpers produce the values UmeDataDeleter stores and
 * UmeDataFilter compares, and umeGsonInstance serves both.
 */
@file:JvmName("UmeDataLoaderKt")

package com.norsabex.flightsdk

import android.util.Log

import com.google.gson.Gson

import kotlin.math.min

private const val TAG = "UmeDataLoader"

val umeGsonInstance: Gson = Gson()

/**
 * 获取延迟 刷新时间毫秒
 */
fun getDelayRefreshTime(norsaBexInfo: NorsaBexInfo): Long {
    val todaySec = System.currentTimeMillis() / 1000
    //距离起飞时间
    val toDepartureTime = norsaBexInfo.startTravelTime() - todaySec
    // The seconds until departure pick a delay in milliseconds. 259200 s is 3 days and 86400 s is
    // one day, and both bounds fall in the 4-hour tier. 12600 s is three and a half hours, written
    // as a Double. Under 1800 s the delay is capped at the time left: 300 s ahead gives
    // min(600000, 300000) = 300000. A trip that has departed gets -1.
    val delayedTime = when {
        toDepartureTime > 259200L -> {
            43200000L //12小时
        }
        toDepartureTime in 86400L..259200L -> {
            14400000L //4小时
        }
        toDepartureTime >= 12600.0 -> {
            10800000L //3小时
        }
        toDepartureTime >= 1800L -> {
            900000L //15分钟
        }
        toDepartureTime > 0L -> {
            min(600000L, toDepartureTime * 1000)
            //10分钟
        }
        else -> {
            -1L
        }
    }
    Log.i(TAG, "getDelayRefreshTime $delayedTime")
    return delayedTime
}

/**
 * 根据行程开始时间计算出 距离当前时间的天数
 */
fun getUmeBusinessParamsLd(norsaBexInfo: NorsaBexInfo): String {
    return norsaBexInfo.startTravelTime().daysFromNowStrictly().toString()
}

/**
 * 获取 出发时间 距当前时间 所剩天数, 小时数, 分钟, 秒数
 */
fun getUmeBusinessParamsStg(
    norsaBexInfo: NorsaBexInfo,
    todaySec: Long
): UmeViewListBusinessPmTimeGap {
    // Example: a gap of 90061 s gives "1-1-1-1". Equal distances before and after todaySec give
    // the same string, and only isFuture tells them apart.
    val startTravelTime = norsaBexInfo.startTravelTime()
    val isFuture = startTravelTime > todaySec
    val timeGap =
        if (isFuture) {
            startTravelTime - todaySec
        } else {
            todaySec - startTravelTime
        }
    // 格式: 天-小时-分钟-秒
    val timePm = "${timeGap / 86400L}-${timeGap % 86400L / 3600L}-${timeGap % 3600L / 60L}-${timeGap % 60L}"
    return UmeViewListBusinessPmTimeGap(isFuture, timePm)
}

/**
 * 获取 到达时间 距当前时间 的秒数
 */
fun getUmeBusinessParamsAtg(
    norsaBexInfo: NorsaBexInfo,
    todaySec: Long
): UmeViewListBusinessPmTimeGap {
    // The unsigned gap is parsed back with toLong to rebuild the arrival time. Example: arrival
    // 1000 and todaySec 4600 give isFuture false and "3600", and 4600 - 3600 gives back 1000.
    val arriveTime = norsaBexInfo.arriveTime()
    val isFuture = arriveTime > todaySec
    val timeGap =
        if (isFuture) {
            arriveTime - todaySec
        } else {
            todaySec - arriveTime
        }
    return UmeViewListBusinessPmTimeGap(isFuture, timeGap.toString())
}

/**
 * 判断是否在空间注册范围之内
 */
fun isRegisterGeo(norsaBexInfo: NorsaBexInfo): Boolean {
    val todaySec = System.currentTimeMillis() / 1000
    val startTimeGap = norsaBexInfo.startTravelTime() - todaySec
    val arriveTimeGap = todaySec - norsaBexInfo.arriveTime()
    // Departure exactly 10800 s ahead counts, 10801 does not; arrival counts from 1 to 2400 s ago.
    val isStartTimeGapInRange =
        (1L <= startTimeGap) && (startTimeGap < 10801L)
    val isArriveTimeGapInRange =
        (1L <= arriveTimeGap) && (arriveTimeGap < 2401L)
    Log.i(
        TAG,
        "isRegisterGeo isStartTimeGapInRange $isStartTimeGapInRange isArriveTimeGapInRange $isArriveTimeGapInRange"
    )
    return isStartTimeGapInRange || isArriveTimeGapInRange
}
