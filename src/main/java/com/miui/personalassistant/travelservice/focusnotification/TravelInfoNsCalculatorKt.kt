/*
 * Maps travel records to integer notification status codes, where -1 means no notification. Local
 * trips are classified by travel type and, for flights, by server flight state, boarding state and
 * time windows around departure and arrival. Rail trips are classified only by their status id
 * string, plus an arrival check. Every time comparison uses the current epoch time in seconds, so
 * the record times it is compared with must also be in seconds.
 */
package com.miui.personalassistant.travelservice.focusnotification

import android.util.Log
import com.miui.personalassistant.travelservice.card.FlightStatus
import com.miui.personalassistant.travelservice.datacenter.bean.CrgtTravelInfo
import com.miui.personalassistant.travelservice.datacenter.bean.LocalTravelInfo
import kotlin.math.abs

/**
 * 计算本地行程通知状态
 *
 */
fun LocalTravelInfo.localTravelNotifyStatus(): Int {
    // -1 is the fallback for unknown travel types and for flights without server data.
    val notificationStatus = -1
    when (travelType) {
        1 -> {
            val flightInfo = flightInfoFromServer ?: return notificationStatus

            // Only CANCELED and DELAY get distinct codes; every other status gives 11000.
            return when (FlightStatus.of(flightInfo.flightState)) {
                FlightStatus.CANCELED -> 11002
                FlightStatus.DELAY -> 11001
                else -> 11000
            }
        }

        // Type 2 always maps to 11000, with no further checks.
        2 -> {
            return 11000
        }

        else -> return notificationStatus
    }
}

/**
 * 计算铁路行程通知状态
 *
 */
fun CrgtTravelInfo.crgtTravelNotifyStatus(): Int {
    val currentStatusId: String? = statusId
    Log.d("TravelInfoNsCalculator", "currentStatusId: $currentStatusId")
    val curr = System.currentTimeMillis() / 1000
    val startTime: Long = this.detailTime()
    val travelArriveTime: Long = arriveTime()
    Log.i(
        "TravelInfoNsCalculator",
        "start $trainNo travel notification status calculate curr time $curr, travelArriveTime $travelArriveTime, startTime $startTime"
    )
    return when (currentStatusId) {
        "Train_01_00" -> 2001
        "Train_02_00" -> 2002
        "Train_03_00" -> 2003
        "Train_04_00" -> 3300
        "Train_05_00" -> 2100
        "Train_06_00" -> 3100
        "Train_07_00" -> 3200
        "Train_10_00" -> 2300
        "Train_12_00" -> 2200

        "Train_11_00", "Train_13_00" -> {
            // A negative difference (arrival still ahead) also passes. For example, 700 s after
            // arrival exceeds 660 s and yields -1.
            if (curr - travelArriveTime <= 11 * 60) {
                2400
            } else {
                -1
            }
        }

        else -> -1
    }
}

/**
 * 计算本地航班通知状态
 *
 */
fun LocalTravelInfo.localFlightNotifyStatus(): Int {
    val curr = System.currentTimeMillis() / 1000
    val travelArriveTime: Long = arriveTime()
    val startTime = realStartTime
    // Equal start and arrival times return -1 before the travel type is even checked.
    if (travelArriveTime == startTime) {
        Log.d(
            "TravelInfoNsCalculator",
            "startTime $startTime, travelArriveTime $travelArriveTime"
        )
        return -1
    }
    // Positive while departure is still ahead; for example, departure in 2 h gives 7200.
    val travelStartTimeRange: Long = startTime - curr
    Log.i(
        "TravelInfoNsCalculator",
        "start $this travel notification status calculate curr time $curr, travelArriveTime $travelArriveTime, gapStartTimeSec $travelStartTimeRange"
    )

    if (travelType != 1) {
        return -1
    }

    val fTrackInfo = flightInfoFromServer
    Log.d(
        "TravelInfoNsCalculator",
        "calculatorLocalFlightNotificationStatus: $fTrackInfo"
    )

    if (fTrackInfo == null) {
        Log.i("TravelInfoNsCalculator", "$this travel is flight but flight info is null")
        return -1
    }
    // 起飞前 2 天、3 小时、2 小时（误差 1 分钟内）分别给出提醒
    return when {
        // Branch order matters: a passed arrival wins over any boarding state, and boarding states
        // win over the time windows.
        curr >= travelArriveTime -> {
            10900
        }

        fTrackInfo.boardState == 1 -> 10500
        fTrackInfo.boardState == 2 -> 10600
        fTrackInfo.boardState == 3 -> 10700
        // Each window is ±60 s around its target, here 172800 s. For example, a gap of 172750 s
        // matches, but 172900 s does not.
        travelStartTimeRange > 0 && abs(travelStartTimeRange - 2 * 24 * 60 * 60) <= 60 -> {
            10000
        }

        travelStartTimeRange > 0 && abs(travelStartTimeRange - 3 * 60 * 60) <= 60 -> {
            10300
        }

        // The two-hour window returns the same 10300 as the three-hour one. A gap of exactly 2 h ±
        // 60 s lands here.
        travelStartTimeRange > 0 && abs(travelStartTimeRange - 2 * 60 * 60) <= 60 -> {
            10300
        }

        else -> {
            Log.i("TravelInfoNsCalculator", "$this travel is flight but board state is unKnow")
            -1
        }
    }
}
