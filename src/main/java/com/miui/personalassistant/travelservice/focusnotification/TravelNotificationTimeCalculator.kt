/*
 * Works out how long a travel notification should stay up, in minutes, or returns null when no
 * positive duration can be found. An explicit timeout short-circuits everything. Otherwise a
 * CrgtTravelInfo in status 2400 is timed from its event end, and every other trip is timed from an
 * arrival time taken from the lazily created TravelArrivalTimeProvider. Flights add 60 minutes to
 * that arrival. Trains may switch to the next station's arrival and add 5 or 60 minutes, depending
 * on whether that is the last stop.
 */
package com.miui.personalassistant.travelservice.focusnotification

import android.util.Log
import com.miui.personalassistant.travelservice.datacenter.bean.CrgtTravelInfo
import com.miui.personalassistant.travelservice.datacenter.bean.LocalTravelInfo
import com.miui.personalassistant.travelservice.item.TravelDisplayWrapper
import com.norsabex.flightsdk.external.notification.NotificationConfigProcessor
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class TravelNotificationTimeCalculator : NotificationConfigProcessor<TravelDisplayWrapper> {

    /**
     * The provider is created on first use, so a call that takes the explicit-timeout path never
     * builds it.
     */
    private val calculator = lazy { TravelArrivalTimeProvider() }
    override fun processTimeout(
        timeout: Int?,
        business: TravelDisplayWrapper,
        healthyStatus: Int,
        tripStatus: Int
    ): Long? {
        // A caller-supplied timeout wins over any calculation and is returned unchanged.
        if (timeout != null) {
            return timeout.toLong()
        }

        val supplier = calculator.value
        Log.i(
            "TravelNotificationBackupTimeCalculatorBase",
            "calculateTimeIntervalByMinutes is fligth " + business.isFlight
        )
        val travelInfo = business.travelInfo
        if (travelInfo is CrgtTravelInfo &&
            TravelNotificationStatusCalculator.getCrgtNotificationStatus(travelInfo) == 2400
        ) {
            Log.i("TravelNotificationBackupTimeCalculatorBase", "is 12306 arrival status")
            val currentSec = System.currentTimeMillis() / 1000L
            // eventEndTime is treated as seconds here, to match currentSec.
            val diffSec = travelInfo.eventEndTime() - currentSec
            // Round a remaining positive duration up to whole minutes
            val arrivalMinutes = if (diffSec > 0L) {
                (diffSec + 60 - 1L) / 60
            } else {
                // Non-positive differences use truncating division, e.g. -90 s gives -1 and -30 s
                // gives 0; the fallback below replaces both with 10.
                diffSec / 60
            }
            Log.i(
                "Travel.TravelDisplayWrapper",
                "current time sec: $currentSec, event end time: ${travelInfo.eventEndTime()}" +
                    ", diff sec: $diffSec, calculate arrival node display minutes : $arrivalMinutes"
            )
            // An end time that has already passed still shows for 10 minutes. For example, 61 s
            // left gives 2 minutes. This branch returns at once, without the interval that is
            // added further down.
            val displayMinutes = if (arrivalMinutes <= 0L) 10L else arrivalMinutes
            Log.i(
                "TravelNotificationBackupTimeCalculatorBase",
                "12306 arrival display minutes: $displayMinutes (original: $arrivalMinutes)"
            )
            return displayMinutes
        }

        // Flights keep this value as the base; for trains it is overwritten below.
        var baseTime: Long? = supplier.getArrivalTimeMillis(business)
        val intervalMinutes: Int
        if (!business.isFlight) {
            val endTime = supplier.getArrivalTimeMillis(business)
            // A value of -1 skips the next-station lookup, so the final arrival time is used.
            val notifyStatus = business.getNotifyTime(false)
            var nextStationTime: Long? = null
            if (notifyStatus != -1) {
                when (travelInfo) {
                    is LocalTravelInfo -> {
                        Log.i(
                            "TravelNotificationBackupTimeCalculator",
                            "local travel travelSource " + travelInfo.travelSource +
                                " check next station time notify status " + notifyStatus
                        )
                        val nextSchedule = travelInfo.getNextTsInfoByNotificationStatus(notifyStatus)
                        if (nextSchedule != null) {
                            val realArriveTimeStamp = nextSchedule.realArriveTimeStamp
                            val arriveTimeStamp = nextSchedule.arriveTimeStamp
                            // The real arrival stamp is preferred when it is positive; schedule
                            // stamps are seconds and are scaled to millis to match endTime.
                            nextStationTime =
                                (if (realArriveTimeStamp <= 0) arriveTimeStamp else realArriveTimeStamp) * 1000L
                        } else {
                            Log.e(
                                "TravelNotificationBackupTimeCalculator",
                                "getStationArriveTimeByNotificationStatus next ts is null"
                            )
                        }
                    }
                    is CrgtTravelInfo -> {
                        Log.i(
                            "TravelNotificationBackupTimeCalculator",
                            "crgt travel check next station time notify status $notifyStatus"
                        )
                        Log.e(
                            "TravelNotificationBackupTimeCalculator",
                            "getStationArriveTimeByNotificationStatus next ts is null"
                        )
                    }
                    else -> {
                        Log.e(
                            "TravelNotificationBackupTimeCalculator",
                            "unKnow travel info check next station time"
                        )
                    }
                }
            }
            // With no next-station time, the base falls back to the final arrival, which also
            // makes isLastStation true.
            baseTime = nextStationTime ?: endTime
            // Long? values are compared by equality, so a next station that arrives exactly at the
            // final arrival time also counts as the last station.
            val isLastStation = baseTime == endTime
            // The last station adds 60 minutes unless the notify status is 2400; an intermediate
            // station, or status 2400, adds 5.
            intervalMinutes = if (isLastStation && notifyStatus != 2400) 60 else 5
            Log.i(
                "TravelNotificationBackupTimeCalculatorBase",
                "calculateTimeIntervalByMinutes end time $endTime nextStationTime $baseTime" +
                    " isNextStationIsLastStation $isLastStation calculate base time $baseTime" +
                    " notify status $notifyStatus"
            )
        } else {
            intervalMinutes = 60
        }

        // Reached when the provider has no arrival time and no next-station time was found.
        if (baseTime == null) {
            Log.e(
                "TravelNotificationBackupTimeCalculatorBase",
                "calculateTimeIntervalByMinutes failed: calculateBaseTime = null"
            )
            return null
        }
        // The formatting is only for the log, and a failure there is caught so it cannot stop the
        // calculation.
        try {
            Log.d(
                "TravelNotificationBackupTimeCalculatorBase",
                "calculateBaseTime: " + SimpleDateFormat("yyyy/MM/dd HH:mm").format(Date(baseTime))
            )
        } catch (e: Exception) {
            Log.e("TravelNotificationBackupTimeCalculatorBase", "printMillis err", e)
        }
        // Only timeInMillis feeds the result; the other calendar fields are read just for the log
        // line.
        val calendar = Calendar.getInstance()
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH) + 1
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        val minute = calendar.get(Calendar.MINUTE)
        val timeZone = calendar.timeZone
        Log.i(
            "TravelNotificationBackupTimeCalculatorBase",
            "calculateTimeIntervalByMinutes: now -> $year/$month/$day $hour:$minute (TimeZone: $timeZone)"
        )
        // Whole minutes are truncated before the interval is added, e.g. an arrival 90 min 40 s
        // ahead with a 60-minute interval gives 150.
        val minutesDiff = (baseTime - calendar.timeInMillis) / 60000 + intervalMinutes
        Log.i("TravelNotificationBackupTimeCalculatorBase", "minutesDiff: $minutesDiff")
        // A base time further in the past than the interval gives zero or less, e.g. an arrival 70
        // minutes ago plus 60 gives -10, and null is returned instead.
        if (minutesDiff <= 0L) {
            Log.w("TravelNotificationBackupTimeCalculatorBase", "minutesDiff < 0")
            return null
        }
        return minutesDiff
    }
}
