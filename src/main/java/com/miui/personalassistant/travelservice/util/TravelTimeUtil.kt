/*
 * Parses, converts and formats travel dates and times between strings, epoch values and LocalDate.
 * Integer pattern codes 1 to 5 pick a format. getFormatter maps them to lazily built java.time
 * formatters used for parsing and conversion. formatMillis maps them to shared SimpleDateFormat
 * instances, which timeToMillis also uses. Regexes that allow one- or two-digit fields decide
 * which format an input string gets, and failures are logged and turned into results such as "",
 * null, -1 or 0 instead of exceptions.
 */
package com.miui.personalassistant.travelservice.util

import android.util.Log
import java.text.SimpleDateFormat
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Date
import java.util.Locale

/**
 * 与时间处理相关的工具类
 */
object TravelTimeUtil {

    private const val TAG = "TravelTimeUtil"

    /** A date or time field as two digits, zero-padded: 5 -> "05"; wider values stay whole. */
    @JvmStatic
    fun formatTwoDigits(value: Int): String = String.format(Locale.ROOT, "%02d", value)

    /**
     * These codes are shared by getFormatter and formatMillis: 1 is date with H:m:s, 2 is date
     * with H:m, 3 is date only, 4 is H:m:s and 5 is H:m. Any other value finds no format.
     */
    private const val DATE_PATTERN_TYPE_DATE_TIME_HMS = 1
    private const val DATE_PATTERN_TYPE_DATE_TIME_HM = 2
    private const val DATE_PATTERN_TYPE_DATE = 3
    private const val DATE_PATTERN_TYPE_TIME_HMS = 4
    private const val DATE_PATTERN_TYPE_TIME_HM = 5

    /**
     * Fields may have one or two digits, so "2024-3-5 9:7:0" matches. A match only selects a
     * format and does not guarantee that the later parse succeeds.
     */
    private val dateTimeHmsRegex = Regex("^\\d{4}-\\d{1,2}-\\d{1,2} \\d{1,2}:\\d{1,2}:\\d{1,2}$")

    private val timeHmsRegex = Regex("^\\d{1,2}:\\d{1,2}:\\d{1,2}$")

    private val timeHmRegex = Regex("^\\d{1,2}:\\d{1,2}$")

    /**
     * The formatter is built on first access. The supplier's result is cast, so a value that is
     * not a DateTimeFormatter would fail with ClassCastException at that point.
     */
    private val dateTimeHmsFormatter by lazy { FullDateTimeFormatterSupplier().invoke() as DateTimeFormatter }

    private val dateTimeHmFormatter by lazy { MinuteDateTimeFormatterSupplier().invoke() as DateTimeFormatter }

    // The yyyy-MM-dd and HH:mm:ss formatters that DateFormatProvider(1) and TimeFormatProvider(1) build.
    private val dateFormatter by lazy { DateTimeFormatter.ofPattern("yyyy-MM-dd", Locale.CHINA) }

    private val timeHmsFormatter by lazy { DateTimeFormatter.ofPattern("HH:mm:ss", Locale.CHINA) }

    private val timeHmFormatter by lazy { TimeFormatterSupplier().invoke() as DateTimeFormatter }

    /**
     * This zone is used by formatEpochSecondsAsDate and toLocalDate2, while toEpochSeconds uses
     * the system default zone instead.
     */
    private val defaultZoneId by lazy { ShanghaiZoneSupplier().invoke() as ZoneId }

    /**
     * 时间格式 yyyy-MM-dd HH:mm:ss
     */
    val dateTimeHmsFormat: SimpleDateFormat = SimpleDateFormat(
        "yyyy-MM-dd HH:mm:ss",
        Locale.CHINA
    )

    /**
     * Like the other SimpleDateFormat fields, this one formats and parses in the device's default
     * time zone, not in defaultZoneId.
     */
    val dateTimeHmFormat: SimpleDateFormat = SimpleDateFormat(
        "yyyy-MM-dd HH:mm",
        Locale.CHINA
    )

    val dateFormat: SimpleDateFormat = SimpleDateFormat(
        "yyyy-MM-dd",
        Locale.CHINA
    )

    val timeHmsFormat: SimpleDateFormat = SimpleDateFormat(
        "HH:mm:ss",
        Locale.CHINA
    )

    val timeHmFormat: SimpleDateFormat = SimpleDateFormat(
        "HH:mm",
        Locale.CHINA
    )

    /**
     * Pads each colon-separated part to at least two digits, so "9:5" gives "09:05". An empty part
     * becomes "00", so "::" gives "00:00:00". Longer parts are kept as they are, and null returns
     * null.
     */
    fun padTimeComponents(time: String?): String? {
        time ?: return null
        return try {
            val parts = time.split(":")
            if (parts.isEmpty()) {
                return time
            }
            val size = parts.size
            val sb = StringBuilder()
            for (i in 0..<size) {
                val str = parts[i]
                when (str.length) {
                    0 -> {
                        sb.append("00")
                    }

                    1 -> {
                        sb.append("0$str")
                    }

                    else -> {
                        sb.append(str)
                    }
                }
                if (i < size - 1) {
                    sb.append(":")
                }
            }
            sb.toString()
        } catch (e: Exception) {
            Log.e("Travel.$TAG", "checkFormat err", e)
            return time
        }
    }

    /**
     * 将各种格式的时间字符串转为 HH:mm
     */
    fun toHourMinute(time: String?): String {
        if (time.isNullOrEmpty()) {
            return ""
        }
        return try {
            // A matched pattern only chooses the conversion. If the string fails to parse,
            // convertTimeFormat yields null and the result is an empty string.
            when {
                dateTimeHmsRegex.matches(time) -> {
                    // yyyy-M-d H:m:s
                    convertTimeFormat(
                        timeStr = time,
                        timeFormat = DATE_PATTERN_TYPE_DATE_TIME_HMS,
                        dst = DATE_PATTERN_TYPE_TIME_HM
                    )
                }

                timeHmsRegex.matches(time) -> {
                    // H:m:s
                    convertTimeFormat(
                        timeStr = time,
                        timeFormat = DATE_PATTERN_TYPE_TIME_HMS,
                        dst = DATE_PATTERN_TYPE_TIME_HM
                    )
                }

                // The string is returned unchanged and unpadded, so "9:5" stays "9:5".
                timeHmRegex.matches(time) -> {
                    // H:m
                    time
                }

                else -> {
                    null
                }
            } ?: ""
        } catch (e: Exception) {
            Log.e("Travel.$TAG", "compatTimeFormat2Hm err", e)
            ""
        }
    }

    /**
     * 将时间字符串从 timeFormat 格式转换为 dst 格式
     */
    fun convertTimeFormat(timeStr: String?, timeFormat: Int, dst: Int): String? {
        // Returns null for a null or empty input, an unknown pattern code, or a parse or format
        // failure. The early returns inside run leave the whole function.
        return timeStr?.takeIf { it.isNotEmpty() }?.let {
            //将原始时间字符串和字符串格式转换成formatter
            val inputFormatter = getFormatter(timeFormat) ?: run {
                Log.w("Travel.$TAG", "convertTimeFormat: inputFormatter is null")
                return null
            }
            val outputFormatter = getFormatter(dst) ?: run {
                Log.w("Travel.$TAG", "convertTimeFormat: outputFormatter is null")
                return null
            }
            try {
                //解析原始时间字符串
                val date = inputFormatter.parse(it)
                //按输出格式格式化
                outputFormatter.format(date)
            } catch (e: Exception) {
                Log.e("Travel.$TAG", "convertTimeFormat: error", e)
                null
            }
        } ?: run {
            Log.w("Travel.$TAG", "convertTimeFormat: timeStr is null or empty")
            null
        }
    }

    /**
     * 将 HH:mm:ss HH:mm 转化为时间戳
     */
    fun timeToMillis(time: String): Long {
        // The time of day is parsed on 1970-01-01 in the default zone, so the result depends on
        // that zone: "08:00" in a UTC+8 zone gives 0. Empty, non-matching or unparsable input
        // gives -1.
        if (time.isEmpty()) {
            return -1
        }
        return try {
            if (timeHmsRegex.matches(time)) {
                timeHmsFormat.parse(time).time
            } else if (timeHmRegex.matches(time)) {
                timeHmFormat.parse(time).time
            } else {
                -1
            }
        } catch (e: Exception) {
            Log.e("Travel.$TAG", "convertTimeToMillis(time: $time) err", e)
            -1
        }
    }

    /**
     * 将各种类型的时间转换为时间戳
     */
    fun toEpochSeconds(timeStr: String?, isNeedCheckTimeAccuracy: Boolean = false): Long {
        // Null or empty input gives -1, and a parse failure gives 0. The string is read in the
        // system default zone, and isNeedCheckTimeAccuracy forces the seconds formatter even when
        // the string has no seconds.
        return timeStr?.takeIf { it.isNotEmpty() }?.let { timeStr ->
            //判断时间是否携带了秒
            val isNormal = isNeedCheckTimeAccuracy || dateTimeHmsRegex.matches(timeStr)
            try {
                //解析原始时间字符串
                val dateTimeFormatter = if (isNormal) {
                    dateTimeHmsFormatter
                } else {
                    dateTimeHmFormatter
                }
                // 解析为 LocalDateTime
                val localDateTime = LocalDateTime.parse(timeStr, dateTimeFormatter)
                // 转换为时间戳（秒）
                localDateTime.atZone(ZoneId.systemDefault()).toEpochSecond()
            } catch (e: Exception) {
                0L
            }
        } ?: -1L
    }

    /**
     * 将毫秒转为字符串
     *
     * @param type 时间格式
     * @param millis 毫秒
     */
    fun formatMillis(type: Int, millis: Long): String {
        // An unknown type gives an empty string. The chosen format renders millis in the default
        // time zone, so type 3 turns 0 into "1970-01-01" in a UTC+8 zone.
        val simpleDateFormat = when (type) {
            DATE_PATTERN_TYPE_DATE_TIME_HMS -> {
                dateTimeHmsFormat
            }

            DATE_PATTERN_TYPE_DATE_TIME_HM -> {
                dateTimeHmFormat
            }

            DATE_PATTERN_TYPE_DATE -> {
                dateFormat
            }

            DATE_PATTERN_TYPE_TIME_HMS -> {
                timeHmsFormat
            }

            DATE_PATTERN_TYPE_TIME_HM -> {
                timeHmFormat
            }

            else -> {
                null
            }
        }
        return simpleDateFormat?.format(Date(millis)) ?: ""
    }

    /**
     * Codes outside 1 to 5 return null, which convertTimeFormat and dateStrToLocalDate treat as
     * failure.
     */
    fun getFormatter(timeFormat: Int): DateTimeFormatter? {
        return when (timeFormat) {
            DATE_PATTERN_TYPE_DATE_TIME_HMS -> {
                dateTimeHmsFormatter
            }

            DATE_PATTERN_TYPE_DATE_TIME_HM -> {
                dateTimeHmFormatter
            }

            DATE_PATTERN_TYPE_DATE -> {
                dateFormatter
            }

            DATE_PATTERN_TYPE_TIME_HMS -> {
                timeHmsFormatter
            }

            DATE_PATTERN_TYPE_TIME_HM -> {
                timeHmFormatter
            }

            else -> null
        }
    }

    /**
     * 格式化月、日
     * 如传入 MM月dd日出发 和 2024-12-1，则会返回 12月1日出发
     */
    fun formatDatePattern(rawFormat: String, date: LocalDate?): String {
        // A null date puts "--" in both places, so "MM月dd日" becomes "--月--日". The values are
        // unpadded, and every occurrence of each token is replaced.
        val month = date?.monthValue?.toString() ?: "--"
        val day = date?.dayOfMonth?.toString() ?: "--"
        val monthStr = rawFormat.replace("MM", month)
        val dayStr = monthStr.replace("dd", day)
        return dayStr
    }

    /**
     * 将秒转化为字符串
     * yyyy-MM-dd
     */
    fun formatEpochSecondsAsDate(seconds: Long): String {
        // Zero and negative seconds give an empty string rather than a date at or before the
        // epoch.
        return if (seconds > 0) {
            try {
                val instant = Instant.ofEpochSecond(seconds)
                instant.atZone(defaultZoneId)
                    .format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))
            } catch (e: Exception) {
                Log.e("Travel.$TAG", "longTimeFormatToDateStr err", e)
                ""
            }
        } else {
            ""
        }
    }

    /**
     * Unlike formatEpochSecondsAsDate, zero and negative seconds are converted, so 0 gives
     * 1970-01-01 in defaultZoneId. Only seconds outside Instant's range throw and give null.
     */
    fun toLocalDate2(seconds: Long): LocalDate? {
        return try {
            // 将秒转换为 Instant
            val instant = Instant.ofEpochSecond(seconds)
            // 将 Instant 转换为 LocalDate
            instant.atZone(defaultZoneId).toLocalDate()
        } catch (exception: Exception) {
            Log.e("Travel.$TAG", "ofLocalDate err", exception)
            null
        }
    }

    /**
     * 时间格式字符串转LocalDate
     */
    fun dateStrToLocalDate(dateStr: String?, datePatternType: Int): LocalDate? {
        if (dateStr.isNullOrEmpty()) {
            Log.w("Travel.$TAG", "dateStrToLocalDate failed: dateStr is empty.")
            return null
        }
        // A code without a formatter returns null. Time-only codes resolve no date, so parsing
        // with them fails and also returns null.
        val formatter = getFormatter(datePatternType) ?: run {
            Log.w("Travel.$TAG", "dateStrToLocalDate failed: no DateTimeFormatter found for datePatternType: $datePatternType")
            return null
        }
        return try {
            // Code 3 parses "2024-12-01" to that date but rejects "2024-12-1", since its fields
            // need two digits. A date-time code keeps the date part of a string its formatter
            // accepts.
            LocalDate.parse(dateStr, formatter)
        } catch (exception: Exception) {
            Log.e("Travel.$TAG", "ofLocalDate err", exception)
            null
        }
    }
}
