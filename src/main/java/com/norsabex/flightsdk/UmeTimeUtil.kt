/*
 * Converts between epoch seconds, date strings and calendar dates for a fixed set of five numeric
 * layouts, identified by the ids 1 to 5. Each id maps to two formatters. One is a per-thread
 * SimpleDateFormat, used for formatting and for parsing into Date. The other is a shared
 * DateTimeFormatter, used for LocalDate parsing and, in convertTimeFormat, only to reject unknown
 * ids. Most functions report bad input through a sentinel instead of throwing: an empty string,
 * null, -1 or 0. Duration constants are given in seconds or milliseconds, and the suffix of each
 * name tells which.
 */
package com.norsabex.flightsdk

import android.util.Log
import java.text.SimpleDateFormat
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.Calendar
import java.util.Date
import java.util.Locale

private const val TAG = "UmeTimeUtil"

/**
 * 毫秒单位 1秒 （毫秒反单位）
 */
const val UNIT_ONE_SEC_MILL = 1000L

/**
 * 秒单位 1分 （秒取60）
 */
const val UNIT_ONE_MIN_SEC = 60L

/**
 * 秒单位 40分 （秒取40）
 */
const val UNIT_FORTY_MIN_SEC = 2400L

/**
 * 秒单位 30分 （秒取30）
 */
const val UNIT_THIRTY_MIN_SEC = 1800L

/**
 * 毫秒单位 1分 （毫秒反单位）
 */
const val UNIT_ONE_MIN_MILL = UNIT_ONE_SEC_MILL * UNIT_ONE_MIN_SEC

/**
 * 秒单位 1小时 （秒取1小时）
 */
const val UNIT_ONE_HOUR_SEC = UNIT_ONE_MIN_SEC * 60

/**
 * 秒单位 3.5小时 （秒取3.5小时）
 */
const val UNIT_THREE_HALF_HOUR_SEC = UNIT_ONE_HOUR_SEC * 3.5


/**
 * 秒单位 3小时 （秒取3小时）
 */
const val UNIT_THREE_HOUR_SEC = UNIT_ONE_MIN_SEC * 60 * 3

/**
 * 秒单位 6小时 （秒取6小时）
 */
const val UNIT_THREE_SIX_HOUR_SEC = UNIT_ONE_HOUR_SEC * 6

/**
 * 秒单位 4小时（秒取4小时）
 */
const val UNIT_FOUR_HOUR_SEC = UNIT_ONE_MIN_SEC * 60 * 4

/**
 * 秒单位 10分 （秒取10）
 */
const val UNIT_TEN_MIN_SEC = 600L

/**
 * 毫秒单位 10分 （毫秒反单位）
 */
const val UNIT_TEN_MIN_MILL = UNIT_ONE_SEC_MILL * UNIT_TEN_MIN_SEC

/**
 * 毫秒单位 15分 （毫秒反单位）
 */
const val UNIT_FIFTY_MIN_MILL = UNIT_ONE_SEC_MILL * 15 * UNIT_ONE_MIN_SEC

/**
 * 毫秒单位 1小时 （毫秒反单位）
 */
const val UNIT_ONE_HOUR_MILL = UNIT_ONE_HOUR_SEC * 1000L

/**
 * 毫秒为单位 3小时 （毫秒为单位)
 */
const val UNIT_THREE_HOUR_MILL = UNIT_THREE_HOUR_SEC * 1000L


/**
 * 秒单位 3天（秒取3天）
 */
const val UNIT_THREE_DAY_SEC: Long = 60 * 60 * 24 * 3
/**
 * 4 hours in milliseconds: 4·60·60·1000 = 14,400,000. The L on the last factor makes the whole
 * product a Long.
 */
const val UNIT_FOUR_HOUR_MILL = 4 * 60 * 60 * 1000L

/**
 * 12小时 （毫秒反单位）
 */
const val UNIT_TWELVE_HOUR_MILL = 12 * 60 * 60 * 1000L
/**
 * 一天的毫秒数 （毫秒为单位）
 */
const val ONE_DAY_MILL = 24 * UNIT_ONE_HOUR_MILL

/**
 * 一天的秒数 （秒为单位）
 */
const val ONE_DAY_SEC = 24 * UNIT_ONE_HOUR_SEC
/**
 * 30天的秒数（秒为单位）
 */
const val THIRTY_DAY_SEC = 30 * 24 * UNIT_ONE_HOUR_SEC

////////////////////////////////////////////////////////////////

/**
 * 格式化format - YYYY-MM-dd HH:mm:ss
 */
private val defaultDateTimeFormatter: DateTimeFormatter by lazy {
    // Built once, on first access. DateTimeFormatter is immutable, so this single instance serves
    // every thread, unlike the SimpleDateFormat instances further down.
    DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
}

private const val PATTERN_DEFAULT_DATETIME = "yyyy-MM-dd HH:mm:ss"

/**
 * 格式化format - YYYY-MM-dd HH:mm
 */
private val dateTimeNoSecondsFormatter: DateTimeFormatter by lazy {
    DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm", Locale.CHINA)
}

private const val PATTERN_DATETIME_NO_SECONDS = "yyyy-MM-dd HH:mm"

/**
 * 格式化format - YYYY-MM-dd
 */
private val defaultDateFormatter: DateTimeFormatter by lazy {
    DateTimeFormatter.ofPattern("yyyy-MM-dd", Locale.CHINA)
}

private const val PATTERN_DEFAULT_DATE = "yyyy-MM-dd"

/**
 * 格式化format - HH:mm:ss
 */
private val defaultTimeFormatter: DateTimeFormatter by lazy {
    DateTimeFormatter.ofPattern("HH:mm:ss", Locale.CHINA)
}

private const val PATTERN_DEFAULT_TIME = "HH:mm:ss"

/**
 * 格式化format - HH:mm
 */
private val timeNoSecondsFormatter: DateTimeFormatter by lazy {
    DateTimeFormatter.ofPattern("HH:mm", Locale.CHINA)
}

private const val PATTERN_TIME_NO_SECONDS = "HH:mm"

/**
 * 中国时区
 */
private val chinaZoneId: ZoneId by lazy {
    // Used only by Long.ofLocalDate; daysFromNowStrictly uses the device's default zone instead.
    ZoneId.of("Asia/Shanghai")
}
////////////////////////////////////////////////////////////////
/**
 * yyyy-MM-dd HH:mm:ss
 */
const val DATE_PATTERN_YMD_HMS = 1

/**
 * yyyy-MM-dd HH:mm
 */
const val DATE_PATTERN_YMD_HM = 2

/**
 * yyyy-MM-dd
 */
const val DATE_PATTERN_YMD = 3


/**
 * Layout ids 4 and 5 are HH:mm:ss and HH:mm; both lookup functions below accept exactly the ids 1
 * to 5.
 */
const val DATE_PATTERN_HMS = 4
const val DATE_PATTERN_HM = 5

/**
 * SimpleDateFormat keeps mutable state while parsing and formatting, so each thread lazily gets
 * its own instance per pattern through initialValue.
 */
private fun threadLocalFormat(pattern: String): ThreadLocal<SimpleDateFormat> =
    object : ThreadLocal<SimpleDateFormat>() {
        override fun initialValue(): SimpleDateFormat = SimpleDateFormat(pattern, Locale.CHINA)
    }

private val dateFormatYmdHms = threadLocalFormat("yyyy-MM-dd HH:mm:ss")
private val dateFormatYmdHm = threadLocalFormat("yyyy-MM-dd HH:mm")
private val dateFormatYmd = threadLocalFormat("yyyy-MM-dd")
private val dateFormatHms = threadLocalFormat("HH:mm:ss")
private val dateFormatHm = threadLocalFormat("HH:mm")

/**
 * Returns one instance per pattern type for the calling thread and null for any unknown type.
 * Callers must handle null.
 */
fun getSimpleDateFormatter(datePatternType: Int): SimpleDateFormat? {
    // Each get() returns the calling thread's instance, so repeated calls on one thread reuse the
    // same object.
    return when (datePatternType) {
        DATE_PATTERN_YMD_HMS -> {
            dateFormatYmdHms.get()
        }
        DATE_PATTERN_YMD_HM -> {
            dateFormatYmdHm.get()
        }
        DATE_PATTERN_YMD -> {
            dateFormatYmd.get()
        }
        DATE_PATTERN_HMS -> {
            dateFormatHms.get()
        }
        DATE_PATTERN_HM -> {
            dateFormatHm.get()
        }
        else -> null
    }
}

/**
 * Same id mapping as getSimpleDateFormatter, but it returns shared immutable java.time formatters;
 * an unknown id gives null.
 */
fun getDateTimeFormatter(datePatternType: Int): DateTimeFormatter? {
    return when (datePatternType) {
        DATE_PATTERN_YMD_HMS -> {
            defaultDateTimeFormatter
        }
        DATE_PATTERN_YMD_HM -> {
            dateTimeNoSecondsFormatter
        }
        DATE_PATTERN_YMD -> {
            defaultDateFormatter
        }
        DATE_PATTERN_HMS -> {
            defaultTimeFormatter
        }
        DATE_PATTERN_HM -> {
            timeNoSecondsFormatter
        }
        else -> null
    }
}

/**
 * 将相对秒值（long）按指定格式转成时间字符串
 * @param longTime 相对时间秒值（long值）
 * @param datePatternType 输出格式类型
 * @return 格式化后的时间字符串，失败时为空字符串
 */
fun longTimeFormatToDateStr(longTime: Long, datePatternType: Int): String {
    // Zero or a negative input returns "" without formatting. For example, longTime 90 becomes
    // Date(90000), which is 90,000 ms after the epoch, and is then rendered in the default zone.
    return if (longTime > 0) {
        try {
            val date = Date(longTime * 1000)
            val formatter = getSimpleDateFormatter(datePatternType)
            formatter?.format(date) ?: ""
        } catch (e: Exception) {
            ""
        }
    } else {
        ""
    }
}

/**
 * Parses with "yyyy-MM-dd HH:mm:ss" when isSecondsProvide is true, otherwise with "yyyy-MM-dd
 * HH:mm". It returns -1 for null or empty input and 0 when parsing fails. DateFormat.parse(String)
 * may stop before the end, so trailing seconds are ignored under the shorter pattern.
 */
fun dateStrTransTimeSec(dateStr: String?, isSecondsProvide: Boolean = false): Long {
    if (dateStr.isNullOrEmpty()) return -1
    var timeMill = 0L
    try {
        timeMill = (if (isSecondsProvide) dateFormatYmdHms else dateFormatYmdHm).get().parse(dateStr)?.time ?: 0L
    } catch (ex: Exception) {

    }

    // Integer division drops leftover milliseconds, so 90,999 ms becomes 90 s.
    return timeMill / 1000
}

/**
 * Left-pads each colon-separated part to two characters and keeps longer parts as they are.
 * Examples: "9:5" becomes "09:05", and "1::3" becomes "01:00:03". Null returns null, and an
 * exception returns the input unchanged.
 */
fun checkTimeFormat(timeStr: String?) : String? {
    timeStr ?: return null
    try {
        val list = timeStr.split(":")
        if (list.isEmpty()) return timeStr
        val builder = StringBuilder()
        val size = list.size
        list.forEachIndexed { index, s ->
            when (s.length) {
                0 -> {
                    builder.append("00")
                }
                1 -> {
                    builder.append("0").append(s)
                }
                else -> {
                    builder.append(s)
                }
            }
            if (index < size - 1) builder.append(":")
        }
        return builder.toString()
    } catch (ex: Exception) {
        Log.e(TAG,"checkFormat err", ex)
        return timeStr
    }
}

/**
 * @param timeStr 需要转换格式的内容
 * @param inputDatePattern 原有格式
 * @param outputDatePattern 输出格式
 * @return
 */
fun convertTimeFormat(timeStr: String?, inputDatePattern: Int, outputDatePattern: Int): String? {
    // The java.time formatter only screens out unknown input ids. Parsing and output both use the
    // thread's SimpleDateFormat. An unknown output id or a parse error gives null. Example:
    // "08:30:15" with ids 4→5 gives "08:30".
    if (timeStr.isNullOrEmpty()) {
        Log.w(TAG,"convertTimeFormat: timeStr is null or empty")
        return null
    }

    val inputFormatter = getDateTimeFormatter(inputDatePattern)

    if (inputFormatter == null) {
        Log.w(TAG,"convertTimeFormat: inputFormatter is null")
        return null
    }

    try {
        val inputTime = getSimpleDateFormatter(inputDatePattern)?.parse(timeStr)
        val outputTime = getSimpleDateFormatter(outputDatePattern)
        return if (inputTime == null || outputTime == null) null else outputTime.format(inputTime)
    } catch (ex: Exception) {
        Log.e(TAG,"convertTimeFormat: error", ex)
    }
    return null
}

/**
 * 获取当前日期与目标日期的天数差值
 *
 * @param timeSec yyyy-MM-dd 的秒时间戳数据
 * @return 当前日期与目标日期差值天数
 */
fun daysFromNowStrictly(timeSec:Long) : Int {
        // Truncates now to local midnight and works in seconds. A target at or before midnight
        // gives 0. Otherwise the difference is floor-divided by 86,400; a target 1.5 days past
        // midnight gives 1.
        val now: Calendar = Calendar.getInstance()
        now.timeInMillis = System.currentTimeMillis()
        now[Calendar.HOUR_OF_DAY] = 0
        now[Calendar.MINUTE] = 0
        now[Calendar.SECOND] = 0
        now[Calendar.MILLISECOND] = 0
        val daysFromNow = now.timeInMillis / 1000
        if (daysFromNow >= timeSec ) {
            return 0
        }
        return ((timeSec - daysFromNow) / ONE_DAY_SEC).toInt()
    }

/**
 * Returns null, after logging, for an empty string, an unknown id or a parse exception. Otherwise
 * it returns the parsed Date.
 */
fun String?.toMillis(datePatternType: Int): Date? {
    if (this.isNullOrEmpty()) {
        Log.e(TAG, "toMillis failed: dateTime is empty")
        return null
    }
    val formatter = getSimpleDateFormatter(datePatternType)
    if (formatter == null) {
        Log.e(TAG, "toMillis failed: formatter = null. patternType = $datePatternType")
        return null
    }
    try {
        return formatter.parse(this)
    } catch (ex: Exception) {
        Log.e(TAG,"toMillis err", ex)
        return null
    }
}

/**
 * LocalDate.parse needs year, month and day fields. Ids 4 and 5 therefore always fail here, and
 * the caught exception turns that into null. Ids 1 and 2 parse and then drop the time part.
 */
fun String?.ofLocalDate(datePatternType: Int): LocalDate? {
    if (this.isNullOrEmpty()) {
        Log.w(TAG, "dateStrToLocalDate failed: dateStr is empty.")
        return null
    }
    val formatter = getDateTimeFormatter(datePatternType)
    if (formatter == null) {
        Log.w(TAG, "dateStrToLocalDate failed: no DateTimeFormatter found for datePatternType: $datePatternType")
        return null
    }
    return try {
        LocalDate.parse(this, formatter)
    } catch (ex: Exception) {
        Log.e(TAG, "ofLocalDate err", ex)
        null
    }
}

/**
 * Treats the receiver as epoch seconds and takes the calendar date in Asia/Shanghai. Values
 * outside Instant's range throw, which is caught and returned as null.
 */
fun Long.ofLocalDate(): LocalDate? {
    return try {
        Instant.ofEpochSecond(this).atZone(chinaZoneId).toLocalDate()
    } catch (ex: Exception) {
        Log.e(TAG, "ofLocalDate err", ex)
        null
    }
}

/**
 * Signed whole days from fromDate to this date. The result is positive when this date is later;
 * for example, three days after fromDate gives 3.
 */
fun LocalDate.between(fromDate: LocalDate): Long {
    return ChronoUnit.DAYS.between(fromDate, this)
}
