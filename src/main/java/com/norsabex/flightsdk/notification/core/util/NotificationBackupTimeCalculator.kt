/*
 * Turns an arrival time into a positive count of minutes from now, or null. Subclasses supply two
 * decoders for their payload type: the arrival time in epoch milliseconds and a trip status code.
 * When the arrival is more than three hours away and the status is one of the two listed codes, a
 * fixed 30 minutes replaces the real gap.
 */
package com.norsabex.flightsdk.notification.core.util

import android.util.Log
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

/**
 * NotificationBackupTimeCalculator, used to calculate the time interval in minutes between now and
 * the arrival date time.
 *
 * <p> 计算规则：
 * <p> 1. 若到达时间超过当前时间3小时，且航班状态为 10200 或 10100，则返回 30 分钟；
 * <p> 2. 否则返回实际时间差（分钟），时间差不大于 0 时返回 null。
 */
abstract class NotificationBackupTimeCalculator<Parcelable> {
    private val TAG = "Travel.NotificationBackupTimeCalculator"

    /**
     * 返回 航班到达时间与当前时间的时间差（分钟）
     *
     * 1. 获取当前时间，获取航班到达时间
     * 2. 计算时间差
     * 3. 返回时间差
     */
    fun calculateTimeIntervalByMinutes(parcelable: Parcelable?): Long? {
        val avlDateTime: Long? = decodeArrivalDateTime(parcelable)
        // Without an arrival time no gap can be computed, so the status decoder is never called in
        // this case.
        if (avlDateTime == null) {
            Log.e(TAG, "calculateTimeIntervalByMinutes failed: avlDateTime = null")
            return null
        }

        printMillis("arrival_time", avlDateTime)

        /* 获取当前时间 */
        val now: Calendar = Calendar.getInstance()

        printCalendar("calculateTimeIntervalByMinutes: now", now)

        /* 计算时间差，毫秒 */
        val millisDiff: Long = avlDateTime - now.timeInMillis

        /* 时间差格式化为 3 小时，毫秒 */
        val maxTimeGap: Long = 3 * 3600_000L

        /* 是否时间差超过3小时 */
        val isTimeGapOutOfRange = millisDiff > maxTimeGap

        /* 当前航班状态是否为 10200 或 10100 */
        val tripStatus = getTravelTripStatus(parcelable)
        // The three-hour threshold is strict: an arrival exactly 10,800,000 ms away is not out of
        // range, so it yields the real 180 minutes.
        val isTripStatusInCheckRange = (tripStatus == 10200 ||
            tripStatus == 10100)
        Log.e(TAG, "isTimeGapOutOfRange $isTimeGapOutOfRange isTripStatusInCheckRange $isTripStatusInCheckRange tripStatus $tripStatus")
        // For example, an arrival 4 h ahead is 14,400,000 ms, which is above the limit, so status
        // 10200 or 10100 gives 30 and any other status gives 240. The division truncates toward
        // zero.
        val minutesDiff: Long = if (isTripStatusInCheckRange && isTimeGapOutOfRange) {
            /* 航班状态在检查范围内且到达时间超过3小时，设置默认时间差为半小时 */
            30
        } else {
            /* 其他情况再计算时间差 */
            /* 时间差格式化为 分钟 */
            millisDiff / 60_000L
        }

        Log.i(TAG, "minutesDiff: $minutesDiff")

        // A past arrival, or one less than a minute ahead, gives 0 or below and is reported as
        // null; for example, 59,999 ms divides to 0.
        if (minutesDiff <= 0L) {
            Log.w(TAG, "minutesDiff < 0")
            return null
        }

        return minutesDiff
    }

    abstract fun getTravelTripStatus(parcelable: Parcelable?): Int
    abstract fun decodeArrivalDateTime(parcelable: Parcelable?): Long?

    private fun printCalendar(tag: String, date: Calendar) {
        val year: Int = date.get(Calendar.YEAR)
        // Calendar months are zero-based, so 1 is added for display.
        val month: Int = date.get(Calendar.MONTH) + 1
        val day: Int = date.get(Calendar.DAY_OF_MONTH)

        val hour: Int = date.get(Calendar.HOUR_OF_DAY)
        val minute: Int = date.get(Calendar.MINUTE)

        val timeZone: TimeZone = date.timeZone
        Log.i(
            TAG,
            "$tag -> $year/$month/$day $hour:$minute (TimeZone: $timeZone)",
        )
    }

    private fun printMillis(tag: String, millis: Long) {
        try {
            // The formatter uses the device's default time zone, and any formatting exception is
            // only logged.
            val formatter: SimpleDateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm")
            val dateFormatted: String = formatter.format(Date(millis))
            Log.d(TAG, "$tag: $dateFormatted")
        } catch (err: Exception) {
            Log.e(TAG, "printMillis err", err)
        }
    }
}
