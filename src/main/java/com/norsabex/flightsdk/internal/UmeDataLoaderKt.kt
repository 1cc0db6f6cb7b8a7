/*
 * Holds the shared Gson instance used by the loader, filter and deleter, plus two timing helpers
 * that compare a trip's start and arrival times, in epoch seconds, with the current time.
 */
@file:JvmName("UmeDataLoaderKt")

package com.norsabex.flightsdk.internal

import android.util.Log
import com.google.gson.Gson
import kotlin.math.min

private const val TAG = "UmeSDK_UmeDataLoader"

internal val umeGsonInstance = Gson()

/**
 * 获得下次 ume 侧更新数据的间隔时间（毫秒），行程已开始时返回 -1
 */
fun getDelayRefreshTime(norsaBexInfo: NorsaBexInfo): Long {
    val nowTime = System.currentTimeMillis() / 1000

    val startDurationToStart = norsaBexInfo.startTravelTime() - nowTime

    // Branches are checked in order and the ranges share endpoints, so a boundary value takes the
    // earlier branch: exactly one day ahead gives 4 h, and exactly 30 minutes ahead gives 15 min.
    // The last branch caps at 10 min, e.g. 300 s ahead gives 300000 ms. Zero or negative gives -1.
    val result = when {
        startDurationToStart > 3 * 24 * 3600 -> {
            12 * 3600 * 1000L
        }
        startDurationToStart in 24 * 3600..3 * 24 * 3600 -> {
            4 * 3600 * 1000L
        }
        startDurationToStart in (3*3600+30*60)..24 * 3600 -> {
            3 * 3600 * 1000L
        }
        startDurationToStart in (30*60)..(3*3600+30*60) -> {
            15*60*1000L
        }
        startDurationToStart in 1..30*60 -> {
            min(10*60*1000L, startDurationToStart * 1000)
        }
        else -> {
            -1L
        }
    }
    Log.i(TAG, "getDelayRefreshTime $result")
    return result
}

/**
 * 行程开始前 3 小时内，或到达后 40 分钟内，需要注册 geo
 */
fun isRegisterGeo(norsaBexInfo: NorsaBexInfo): Boolean {
    val nowTimeStamp = System.currentTimeMillis() / 1000
    val startTimeGap = norsaBexInfo.startTravelTime() - nowTimeStamp
    val arriveTimeGap = nowTimeStamp - norsaBexInfo.arriveTime()
    // Both ranges exclude zero: the start must be 1 to 10800 s ahead, or the arrival 1 to 2400 s
    // in the past.
    val isStartTimeGapInRange = startTimeGap in 1..(3600 * 3)
    val isArriveTimeGapInRange = arriveTimeGap in 1..(40 * 60)
    Log.i(
        TAG,
        "isRegisterGeo isStartTimeGapInRange $isStartTimeGapInRange isArriveTimeGapInRange $isArriveTimeGapInRange"
    )
    return isStartTimeGapInRange || isArriveTimeGapInRange
}
