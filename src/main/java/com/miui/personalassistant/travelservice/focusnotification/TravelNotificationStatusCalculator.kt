/*
 * Top-level functions turn a travel's current data into integer status codes, and an object
 * re-exposes them as static methods under the names callers use. getLocalTravelStatus classifies a
 * local flight by its server flight state; getLocalNotificationStatus derives a flight's reminder
 * status from arrival time, boarding state and time to departure; getTrainNotificationStatus maps
 * a CrgtTravelInfo statusId string to a code. Every function returns -1 when no status applies,
 * and the time checks use seconds since the epoch, read from the clock at each call.
 */
package com.miui.personalassistant.travelservice.focusnotification

import android.util.Log
import com.miui.personalassistant.travelservice.card.FlightStatus
import com.miui.personalassistant.travelservice.datacenter.bean.CrgtTravelInfo
import com.miui.personalassistant.travelservice.datacenter.bean.LocalTravelInfo
import kotlin.math.abs

private const val TAG = "TravelInfoNsCalculator"

/**
 * 本地行程状态计算（飞机按航班状态区分正常、延误、取消）
 */
fun getLocalTravelStatus(
    travelInfo: LocalTravelInfo
): Int {
    when (travelInfo.travelType) {
        // flight
        1 -> {
            val flightInfo = travelInfo.flightInfoFromServer
            if (flightInfo != null) {
                // A local flight without server info falls through to -1; a local train is always
                // 11000.
                return when (FlightStatus.of(flightInfo.flightState)) {
                    FlightStatus.CANCELED -> 11002
                    FlightStatus.DELAY -> 11001
                    else -> 11000
                }
            }
        }

        // train
        2 -> return 11000
    }
    return -1
}

/**
 * 本地行程提醒状态计算
 */
fun getLocalNotificationStatus(
    travelInfo: LocalTravelInfo
): Int {
    val currTime = System.currentTimeMillis() / 1000
    val arriveTime = travelInfo.arriveTime()
    val startTime = travelInfo.realStartTime
    // A travel whose start equals its arrival gets no status at all.
    if (arriveTime == startTime) {
        Log.d(TAG, "startTime $startTime, travelArriveTime $arriveTime")
        return -1
    }

    val gapStartTimeSec = startTime - currTime
    Log.i(
        TAG, "start $travelInfo travel notification status calculate" +
                " curr time $currTime, travelArriveTime $arriveTime, gapStartTimeSec $gapStartTimeSec"
    )

    // flight
    if (travelInfo.travelType == 1) {
        val flightInfo = travelInfo.flightInfoFromServer
        Log.d(TAG, "calculatorLocalFlightNotificationStatus: $flightInfo")
        if (flightInfo == null) {
            Log.i(TAG, "$travelInfo travel is flight but flight info is null")
            return -1
        }

        // Checks run in priority order: arrival passed, then boarding state 1 to 3, then the
        // departure windows; the first match wins.
        if (currTime >= arriveTime) {
            return 10900
        }

        when (flightInfo.boardState) {
            1 -> return 10500
            2 -> return 10600
            3 -> return 10700
        }

        // about two days before departure
        if (
            gapStartTimeSec > 0 && abs(gapStartTimeSec - 172800) <= 60
        ) {
            // Window is 172800 s (48 h) ±60 s: a gap of 172750 s gives 10000, one of 172900 s does
            // not.
            return 10000
        }

        // about three or two hours before departure
        if (
            (gapStartTimeSec > 0 && abs(gapStartTimeSec - 10800) <= 60) ||
            (gapStartTimeSec > 0 && abs(gapStartTimeSec - 7200) <= 60)
        ) {
            // Same ±60 s window around 10800 s (3 h) and 7200 s (2 h): a gap of 7230 s gives
            // 10300.
            return 10300
        }

        Log.i(TAG, "$travelInfo travel is flight but board state is unKnow")
    }
    // Any type other than 1 ends here, so local trains always get -1 from this function.
    return -1
}

/**
 * 高铁提醒状态计算
 */
fun getTrainNotificationStatus(
    travelInfo: CrgtTravelInfo
): Int {
    val currentStatusId = travelInfo.statusId
    Log.d(TAG, "currentStatusId: $currentStatusId")
    val currTime = System.currentTimeMillis() / 1000
    val startTime = travelInfo.detailTime()
    val travelArriveTime = travelInfo.arriveTime()
    Log.i(
        TAG, "start ${travelInfo.trainNo} travel notification status calculate" +
                " curr time $currTime, travelArriveTime $travelArriveTime, startTime $startTime"
    )
    // Each known statusId maps to one fixed code; unknown ids give -1.
    when (currentStatusId) {
        "Train_01_00" -> return 2001
        "Train_02_00" -> return 2002
        "Train_03_00" -> return 2003
        "Train_04_00" -> return 3300
        "Train_05_00" -> return 2100
        "Train_06_00" -> return 3100
        "Train_07_00" -> return 3200
        "Train_10_00" -> return 2300
        "Train_12_00" -> return 2200
        "Train_11_00", "Train_13_00" ->
            return if (currTime - travelArriveTime <= 660) {
                // Holds up to 660 s (11 min) after arrival and at any time before it: arriving at
                // T, a call at T+600 gives 2400 and one at T+700 gives -1.
                2400
            } else {
                -1
            }

        else -> return -1
    }
}

/**
 * The calculations above under the names their callers use: flight status of a local travel,
 * local and train (12306) notification status.
 */
object TravelNotificationStatusCalculator {
    @JvmStatic
    fun getFlightNotificationStatus(travelInfo: LocalTravelInfo): Int =
        com.miui.personalassistant.travelservice.focusnotification.getLocalTravelStatus(travelInfo)

    @JvmStatic
    fun getLocalNotificationStatus(travelInfo: LocalTravelInfo): Int =
        com.miui.personalassistant.travelservice.focusnotification.getLocalNotificationStatus(travelInfo)

    @JvmStatic
    fun getTrainNotificationStatus(travelInfo: CrgtTravelInfo): Int =
        com.miui.personalassistant.travelservice.focusnotification.getTrainNotificationStatus(travelInfo)

    /**
     * Same result as getTrainNotificationStatus, under a second name.
     */
    @JvmStatic
    fun getCrgtNotificationStatus(travelInfo: CrgtTravelInfo): Int = getTrainNotificationStatus(travelInfo)
}
