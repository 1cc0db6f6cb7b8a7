/*
 * Works out how many minutes a travel notification stays shown when no timeout is given, as the
 * NotificationConfigProcessor for TravelDisplayWrapper. An explicit timeout always wins. A
 * CrgtTravelInfo item whose notify status is 2400 gets its minutes from its event end time. Every
 * other item is measured from a base time plus a margin of 60 or 5 minutes. Flights use the
 * resolved arrival time as the base, and other items use the next station's arrival. A missing
 * base time or a non-positive result gives null.
 */
package com.miui.personalassistant.travelservice.focusnotification

import android.util.Log
import com.miui.miuiwidget.servicedelivery.view.LogUtil
import com.miui.personalassistant.travelservice.datacenter.bean.CrgtTravelInfo
import com.miui.personalassistant.travelservice.datacenter.bean.LocalTravelInfo
import com.miui.personalassistant.travelservice.item.TravelDisplayWrapper
import com.norsabex.flightsdk.external.notification.NotificationConfigProcessor
import app.overlay.OverlayLog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class TravelBackupTimeProcessor : NotificationConfigProcessor<TravelDisplayWrapper> {

    /**
     * The resolver is built on the first call that has no explicit timeout and is reused after
     * that. The factory hands one processor to every binder, so all of them share this resolver.
     */
    private val calculatorLazy = lazy { ArrivalTimeResolver() }

    override fun processTimeout(
        timeout: Int?,
        data: TravelDisplayWrapper,
        healthyStatus: Int,
        tripStatus: Int
    ): Long? {
        val wrapper = data as TravelDisplayWrapper
        // The timeout is returned as it is, with no unit conversion or range check. Even zero or a
        // negative value wins over the computed fallback.
        if (timeout != null) {
            return timeout.toLong()
        }

        val calculator = calculatorLazy.value
        val isFlight = wrapper.isFlight
        LogUtil.logBoolean(
            "calculateTimeIntervalByMinutes is fligth ",
            "TravelNotificationBackupTimeCalculatorBase",
            isFlight
        )
        // 12306 到站状态：按行程结束时间计算展示分钟数，不大于 0 时取 10 分钟
        if (wrapper.travelInfo is CrgtTravelInfo &&
            (wrapper.travelInfo as CrgtTravelInfo).crgtTravelNotifyStatus() == 2400
        ) {
            Log.i("TravelNotificationBackupTimeCalculatorBase", "is 12306 arrival status")
            val calcMinutes = if (wrapper.travelInfo is CrgtTravelInfo) {
                val currentSec = System.currentTimeMillis() / 1000
                val diffSec = (wrapper.travelInfo as CrgtTravelInfo).eventEndTime() - currentSec

                // Positive gaps round up to whole minutes and others truncate toward zero. For
                // example, 61 s gives (61+59)/60 = 2, 60 s gives 1, -30 s gives 0 and -90 s gives
                // -1.
                val minutes = if (diffSec > 0L) {
                    (diffSec + 59) / 60
                } else {
                    diffSec / 60
                }

                val endTime = (wrapper.travelInfo as CrgtTravelInfo).eventEndTime()
                Log.i(
                    "Travel.TravelDisplayWrapper",
                    "current time sec: " + currentSec + ", event end time: " + endTime +
                            ", diff sec: " + diffSec + ", calculate arrival node display minutes : " + minutes
                )
                minutes
            } else {
                0L
            }
            // An end time that is less than a minute past, or further past, gives a result of zero
            // or less, and that becomes 10 minutes.
            val diffMinutes = if (calcMinutes <= 0L) {
                10L
            } else {
                calcMinutes
            }

            Log.i(
                "TravelNotificationBackupTimeCalculatorBase",
                "12306 arrival display minutes: $diffMinutes (original: $calcMinutes)"
            )
            return diffMinutes
        }

        // For flights this arrival time stays the base with a 60-minute margin. The block below
        // replaces both values for every other item.
        var calculateBaseTime = calculator.resolveArrivalTime(wrapper)
        var timeIntervalMin = 60
        if (!isFlight) {
            val endTime = calculator.resolveArrivalTime(wrapper)
            val notifyStatus = wrapper.getNotifyTime(false)
            var nextStation: Long? = null
            // A status of -1 skips the next-station lookup, so the base falls back to the end
            // time.
            if (notifyStatus != -1) {
                var nextTs: Long? = null
                val travelInfo = wrapper.travelInfo
                nextStation = if (travelInfo is LocalTravelInfo) {
                    Log.i(
                        "TravelNotificationBackupTimeCalculator",
                        "local travel travelSource ${travelInfo.travelSource} check next station time notify status $notifyStatus"
                    )
                    // This looks up the station tied to the current notify status. If there is no
                    // entry, an error is logged and nextStation is left null.
                    travelInfo.getNextTsInfoByNotificationStatus(notifyStatus)
                        ?.let {
                            var realArriveTimeStamp = it.realArriveTimeStamp
                            // A real arrival stamp of zero or less falls back to the scheduled
                            // arriveTimeStamp. The *1000 turns seconds into the milliseconds that
                            // are later compared with Calendar.timeInMillis.
                            if (realArriveTimeStamp <= 0) {
                                realArriveTimeStamp = it.arriveTimeStamp
                            }
                            nextTs = realArriveTimeStamp * 1000L
                            nextTs
                        }
                        ?: kotlin.run {
                            Log.e(
                                "TravelNotificationBackupTimeCalculator",
                                "getStationArriveTimeByNotificationStatus next ts is null"
                            )
                            null
                        }
                } else if (travelInfo is CrgtTravelInfo) {
                    Log.i(
                        "TravelNotificationBackupTimeCalculator",
                        "crgt travel check next station time notify status $notifyStatus"
                    )
                    Log.e(
                        "TravelNotificationBackupTimeCalculator",
                        "getStationArriveTimeByNotificationStatus next ts is null"
                    )
                    nextTs
                } else {
                    Log.e(
                        "TravelNotificationBackupTimeCalculator",
                        "unKnow travel info check next station time"
                    )
                    nextTs
                }
            }
            nextStation = nextStation ?: endTime
            // The margin is 60 only when the base is the end time and the status is not 2400.
            // Otherwise it is 5. For example, status 2400 with no next station gives 5, and a
            // next-station time that differs from the end time also gives 5.
            timeIntervalMin =
                if (nextStation == endTime && notifyStatus != 2400) {
                    60
                } else {
                    5
                }
            calculateBaseTime = nextStation
            OverlayLog.logWithValue(
                StringBuilder("calculateTimeIntervalByMinutes end time ").append(endTime)
                    .append(" nextStationTime ").append(nextStation)
                    .append(" isNextStationIsLastStation ").append(nextStation == endTime)
                    .append(" calculate base time ").append(nextStation)
                    .append(" notify status "),
                notifyStatus, "TravelNotificationBackupTimeCalculatorBase"
            )
        }
        // This is reached when a flight's arrival cannot be resolved, or when a non-flight has
        // neither a next-station time nor an end time.
        if (calculateBaseTime == null) {
            Log.e(
                "TravelNotificationBackupTimeCalculatorBase",
                "calculateTimeIntervalByMinutes failed: calculateBaseTime = null"
            )
            return null
        }

        // This block only formats the base time for the log. Any formatting error is caught so the
        // calculation goes on.
        try {
            val format = SimpleDateFormat("yyyy/MM/dd HH:mm")

            val millis = calculateBaseTime!!

            val date = Date(millis)
            Log.d(
                "TravelNotificationBackupTimeCalculatorBase",
                "calculateBaseTime: ${format.format(date)}"
            )
        } catch (e: Exception) {
            Log.e("TravelNotificationBackupTimeCalculatorBase", "printMillis err", e)
        }

        // Only timeInMillis feeds the result. The date fields and the time zone are read just for
        // the log line, so the device zone does not change the difference.
        return with(Calendar.getInstance()) {
            val year = get(Calendar.YEAR)
            val month = get(Calendar.MONTH) + 1
            val day = get(Calendar.DAY_OF_MONTH)
            val hour = get(Calendar.HOUR_OF_DAY)
            val minute = get(Calendar.MINUTE)
            val timeZone = timeZone

            Log.i(
                "TravelNotificationBackupTimeCalculatorBase",
                "calculateTimeIntervalByMinutes: now -> $year/$month/$day $hour:$minute (TimeZone: $timeZone)"
            )

            val currentTimeMills = timeInMillis
            val targetMillis = calculateBaseTime!!

            val diffMillis = targetMillis - currentTimeMills
            // Whole minutes are truncated toward zero before the margin is added. A base 30 min
            // ahead with a margin of 5 gives 35. A base 70 min past with a margin of 60 gives -10,
            // which then becomes null.
            val diffMinutes = diffMillis / (1000 * 60) + timeIntervalMin
            Log.i("TravelNotificationBackupTimeCalculatorBase", "minutesDiff: $diffMinutes")

            // Null here tells the caller there is no fallback duration, just as it does for a
            // missing base time.
            return@with if (diffMinutes <= 0L) {
                Log.w("TravelNotificationBackupTimeCalculatorBase", "minutesDiff < 0")
                null
            } else {
                diffMinutes
            }
        }
    }
}
