/*
 * Holds the calendar fields of a moment, read through Calendar in the device's default time zone.
 * Every constructor and setter leads into setDate, which overwrites all six fields together. The
 * fields stay -1 until valid input has been applied.
 */
package com.miui.personalassistant.utils.date

import android.text.TextUtils
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * Helper object for getting date info.
 */

class PADate {
    var year = -1
        private set
    /**
     * Zero-based as Calendar.MONTH returns it, so January is 0 and December is 11.
     */
    var month = -1
        private set
    var date = -1
        private set
    var hour = -1
        private set
    var minute = -1
        private set
    var second = -1
        private set

    constructor(time: Long) {
        setTime(time)
    }

    constructor(date: Date?) {
        setDate(date)
    }

    @Throws(ParseException::class)
    constructor(time_str: String?, format: String?) {
        setFormatTime(time_str, format)
    }

    fun setDate(date: Date?) {
        // A null date keeps the previous values, or -1 right after construction.
        if (date == null) return

        val cal = Calendar.getInstance()
        cal.setTime(date)
        this.year = cal.get(Calendar.YEAR)
        this.month = cal.get(Calendar.MONTH)
        this.date = cal.get(Calendar.DATE)
        // 24-hour clock, from 0 to 23.
        this.hour = cal.get(Calendar.HOUR_OF_DAY)
        this.minute = cal.get(Calendar.MINUTE)
        this.second = cal.get(Calendar.SECOND)
    }

    @Throws(ParseException::class)
    fun setFormatTime(time_str: String?, format: String?) {
        // An empty string or format leaves the fields unchanged and throws nothing.
        if (!TextUtils.isEmpty(time_str) && !TextUtils.isEmpty(format)) {
            val sdf: DateFormat = SimpleDateFormat(format)
            // Text that does not match the pattern throws ParseException out of this method and
            // the constructor.
            setDate(sdf.parse(time_str))
        }
    }

    fun setTime(time: Long) {
        setDate(Date(time))
    }
}
