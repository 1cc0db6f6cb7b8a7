/*
 * Works out how many minutes remain until a trip's arrival, for subclasses that know how to read a
 * status code and an arrival time from their own data type T. calculateTimeIntervalByMinutes reads
 * both values through the two abstract hooks and compares the arrival with the current clock. It
 * logs each stage and returns a positive minute count or null. The two private printers only write
 * log lines.
 */
package com.norsabex.flightsdk.internal

import android.util.Log

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

internal abstract class NotificationBackupTimeCalculator<T> {

    private val TAG = "Travel.NotificationBackupTimeCalculator"

    /**
     * Returns the trip status code; only the values 10200 and 10100 change the result of
     * calculateTimeIntervalByMinutes.
     */
    abstract fun getTravelTripStatus(oriData: T): Int

    /**
     * Returns the arrival time as epoch milliseconds, which is compared against
     * Calendar.getInstance().timeInMillis; null makes the calculation return null at once.
     */
    abstract fun decodeArrivalDateTime(oriData: T): Long?

    private fun printCalendar(note: String, calendar: Calendar) {

        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH) + 1 // 日历的月份从0开始，需要+1
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        val minute = calendar.get(Calendar.MINUTE)
        val calendarTimeZone = calendar.timeZone
        Log.i(TAG, "$note -> $year/$month/$day $hour:$minute (TimeZone: $calendarTimeZone)")
    }


    private fun printMillis(note: String, millis: Long) {

        try {
            // SimpleDateFormat formats in the default time zone and locale, and it is created on
            // each call, so no formatter instance is shared between threads.
            val df = SimpleDateFormat("yyyy/MM/dd HH:mm")
            Log.d(TAG, "$note: ${df.format(Date(millis))}")
        } catch (e: Exception) {
            Log.e(TAG, "printMillis err", e)
        }

    }

    fun calculateTimeIntervalByMinutes(data: T): Long? {
        val avl = decodeArrivalDateTime(data)
        if (avl == null) {
            Log.e(TAG, "calculateTimeIntervalByMinutes failed: avlDateTime = null")
            return null
        }

        printMillis("arrival_time", avl)
        val now = Calendar.getInstance()
        printCalendar("calculateTimeIntervalByMinutes: now", now)

        val diffMillis = avl - now.timeInMillis
        val tripStatus = getTravelTripStatus(data)
        // more than 3 hours until arrival
        val isTimeGapOutOfRange = diffMillis > 10800000L
        val isTripStatusInCheckRange = (tripStatus == 10200) || (tripStatus == 10100)
        Log.i(
            TAG,
            "isTimeGapOutOfRange $isTimeGapOutOfRange isTripStatusInCheckRange $isTripStatusInCheckRange tripStatus $tripStatus"
        )

        // For status 10200 or 10100 with arrival more than three hours away, the result is fixed
        // at 30. Otherwise milliseconds truncate to whole minutes: for example, 5,400,000 ms gives
        // 90 and 59,999 ms gives 0.
        val minutesDiff =
            if(isTripStatusInCheckRange && isTimeGapOutOfRange) 30L else diffMillis / (60 * 1000)
        Log.i(TAG, "minutesDiff: $minutesDiff")

        // A result of zero or less (arrival now, already past, or under one minute away) yields
        // null, so callers receive only positive minute counts.
        return if (minutesDiff > 0) minutesDiff else {
            Log.w(TAG, "minutesDiff < 0")
            null
        }
    }
}
