/*
 * Converts date and time values between strings, Date, LocalDate and epoch seconds or
 * milliseconds. The DATE_PATTERN_* ints pick a format: a shared lazy DateTimeFormatter, or a
 * SimpleDateFormat built new on each read. The java.time paths are pinned to Asia/Shanghai, while
 * the SimpleDateFormat and Calendar paths use the device's default zone. Functions that parse or
 * convert catch exceptions and return null, "", -1 or 0 instead of throwing.
 */
package com.norsabex.flightsdk.external.util

import android.annotation.SuppressLint
import android.util.Log
import java.text.SimpleDateFormat
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.math.floor

private const val TAG = "UmeSDK_UmeTimeUtil"

/**
 * dateTime字符串，yyyy-MM-dd HH:mm:ss
 */
private const val PATTERN_DEFAULT_DATETIME = "yyyy-MM-dd HH:mm:ss"

/**
 * dateTime字符串，yyyy-MM-dd HH:mm
 */
private const val PATTERN_DATETIME_NO_SECONDS = "yyyy-MM-dd HH:mm"

/**
 * date字符串，默认格式yyyy-MM-dd
 */
private const val PATTERN_DEFAULT_DATE = "yyyy-MM-dd"
private const val PATTERN_DEFAULT_DATE_MD = "MM-dd"

/**
 * time字符串，默认格式HH:mm:ss
 */
private const val PATTERN_DEFAULT_TIME = "HH:mm:ss"

/**
 * time字符串，默认格式HH:mm
 */
private const val PATTERN_TIME_NO_SECONDS = "HH:mm"



/**
 * 兼容正常的hh:mm和带秒的的hh:mm:ss
 */
private val REGEX_TIME_HMS = Regex("^\\d{1,2}:\\d{1,2}:\\d{1,2}$")
/**
 * Both regexes are anchored and allow one or two digits per field, so "9:5" matches this one and
 * "9:5:0" matches REGEX_TIME_HMS; out-of-range values such as "99:99" still match.
 */
private val REGEX_TIME_HM = Regex("^\\d{1,2}:\\d{1,2}$")

/**
 * [DateTimeFormatter] Cache
 */
private val defaultDateTimeFormatter: DateTimeFormatter by lazy {
    // DateTimeFormatter is immutable and thread-safe, so each lazy instance is built once and
    // shared by all callers.
    DateTimeFormatter.ofPattern(PATTERN_DEFAULT_DATETIME, Locale.CHINA)
}

private val dateTimeNoSecondsFormatter: DateTimeFormatter by lazy {
    DateTimeFormatter.ofPattern(PATTERN_DATETIME_NO_SECONDS, Locale.CHINA)
}

private val defaultDateFormatter: DateTimeFormatter by lazy {
    DateTimeFormatter.ofPattern(PATTERN_DEFAULT_DATE, Locale.CHINA)
}

private val defaultTimeFormatter: DateTimeFormatter by lazy {
    DateTimeFormatter.ofPattern(PATTERN_DEFAULT_TIME, Locale.CHINA)
}

private val timeNoSecondsFormatter: DateTimeFormatter by lazy {
    DateTimeFormatter.ofPattern(PATTERN_TIME_NO_SECONDS, Locale.CHINA)
}

/**
 * 上海时区
 */
private val chinaZoneId: ZoneId by lazy {
    // Used by every java.time conversion here, so their results do not depend on the device's time
    // zone.
    ZoneId.of("Asia/Shanghai")
}

/**
 * [SimpleDateFormat] per use: each read builds a new instance, as one is not safe across threads.
 */
@get:SuppressLint("SimpleDateFormat")
private val dateFormatYmdHms: SimpleDateFormat get() = SimpleDateFormat(PATTERN_DEFAULT_DATETIME, Locale.CHINA)

@get:SuppressLint("SimpleDateFormat")
private val dateFormatYmdHm: SimpleDateFormat get() = SimpleDateFormat(PATTERN_DATETIME_NO_SECONDS, Locale.CHINA)

@get:SuppressLint("SimpleDateFormat")
private val dateFormatYmd: SimpleDateFormat get() = SimpleDateFormat(PATTERN_DEFAULT_DATE, Locale.CHINA)

/**
 * Built from PATTERN_DEFAULT_DATE_MD (MM-dd), has no DATE_PATTERN_* type, and only transYmdToMd
 * reads it.
 */
@get:SuppressLint("SimpleDateFormat")
private val dateFormatYm: SimpleDateFormat get() = SimpleDateFormat(PATTERN_DEFAULT_DATE_MD, Locale.CHINA)

@get:SuppressLint("SimpleDateFormat")
private val dateFormatHms: SimpleDateFormat get() = SimpleDateFormat(PATTERN_DEFAULT_TIME, Locale.CHINA)

@get:SuppressLint("SimpleDateFormat")
private val dateFormatHm: SimpleDateFormat get() = SimpleDateFormat(PATTERN_TIME_NO_SECONDS, Locale.CHINA)



/** 格式 yyyy-MM-dd HH:mm:ss */
const val DATE_PATTERN_YMD_HMS = 1

/** 格式 yyyy-MM-dd HH:mm */
const val DATE_PATTERN_YMD_HM = 2

/** 格式 yyyy-MM-dd */
const val DATE_PATTERN_YMD = 3

/** 格式 HH:mm:ss */
const val DATE_PATTERN_HMS = 4

/** 格式 HH:mm */
const val DATE_PATTERN_HM = 5



//==================================== 格式获取 ==========================================

/**
 * 根据日期格式类型获取 [DateTimeFormatter]
 */
fun getDateTimeFormatter(datePatternType: Int): DateTimeFormatter? {
    // Any int outside 1..5 gives null, and every caller treats that as a failure.
    return when (datePatternType) {
        DATE_PATTERN_YMD_HMS -> defaultDateTimeFormatter
        DATE_PATTERN_YMD_HM -> dateTimeNoSecondsFormatter
        DATE_PATTERN_YMD -> defaultDateFormatter
        DATE_PATTERN_HMS -> defaultTimeFormatter
        DATE_PATTERN_HM -> timeNoSecondsFormatter
        else -> null
    }
}

/**
 * 根据日期格式类型获取 [SimpleDateFormat]
 */
fun getSimpleDateFormatter(datePatternType: Int): SimpleDateFormat? {
    // Each call returns a fresh SimpleDateFormat because the backing properties construct one per
    // read, so the caller owns it and may use it without locking.
    return when (datePatternType) {
        DATE_PATTERN_YMD_HMS -> dateFormatYmdHms
        DATE_PATTERN_YMD_HM -> dateFormatYmdHm
        DATE_PATTERN_YMD -> dateFormatYmd
        DATE_PATTERN_HMS -> dateFormatHms
        DATE_PATTERN_HM -> dateFormatHm
        else -> null
    }
}


//============================== Public Interface ===================================


/** 按指定日期格式将字符串解析为 LocalDate */
fun ofLocalDate(s: String?, datePatternType: Int): LocalDate? {
    if (s.isNullOrEmpty()) {
        Log.w(TAG, "dateStrToLocalDate failed: dateStr is empty.")
        return null
    }
    val formatter: DateTimeFormatter? = getDateTimeFormatter(datePatternType)
    if (formatter == null) {
        Log.w(
            TAG,
            "dateStrToLocalDate failed: no DateTimeFormatter found for datePatternType: $datePatternType"
        )
        return null
    }

    try {
        // A time-only formatter (types 4 and 5) carries no date fields, so parsing throws and the
        // result is null. Type 1 or 2 parses a full date-time and keeps only its date.
        return LocalDate.parse(s, formatter)
    } catch (e: Exception) {
        Log.e(TAG, "ofLocalDate err", e)
    }
    return null
}

/** 秒级时间戳转 LocalDate，时区：上海 */
fun ofLocalDate(sec: Long): LocalDate? {
    try {
        // An epoch second outside Instant's range throws, so the result is null.
        val instant = Instant.ofEpochSecond(sec)
        return instant.atZone(chinaZoneId).toLocalDate()
    } catch (e: Exception) {
        Log.e(TAG, "ofLocalDate err", e)
    }
    return null
}


/**
 * 日期时间格式转换（如 yyyy-MM-dd HH:mm:ss --> HH:mm）
 * @param s 日期字符串
 * @param inputDatePatternType 输入日期格式
 * @param outputDatePatternType 输出日期格式
 */
fun convertTimeFormat(
    s: String?,
    inputDatePatternType: Int,
    outputDatePatternType: Int
): String? {
    if (s.isNullOrEmpty()) {
        Log.w(TAG, "convertTimeFormat: timeStr is null or empty")
        return null
    }

    // The input type is checked against the DateTimeFormatter table, but parsing below uses
    // SimpleDateFormat. An unknown output type returns null at the next step instead.
    if (getDateTimeFormatter(inputDatePatternType) == null) {
        Log.w(TAG, "convertTimeFormat: inputFormatter is null")
        return null
    }

    try {
        // SimpleDateFormat.parse reads from the start of the text and is lenient by default. With
        // input 4 and output 5, "08:30:15" becomes "08:30".
        val oldDate: Date? = getSimpleDateFormatter(inputDatePatternType)?.parse(s)
        val newFormat: SimpleDateFormat = getSimpleDateFormatter(outputDatePatternType) ?: return null
        return if (oldDate != null) {
            newFormat.format(oldDate)
        } else null
    } catch (e: Exception) {
        Log.e(TAG, "convertTimeFormat: error", e)
        return null
    }
}


/**
 * 日期格式转换（如 yyyy-MM-dd --> MM-dd）
 */
fun transYmdToMd(s: String?): String {
    // Never returns null: null, empty or unparsable input all give "".
    return try {
        if (s.isNullOrEmpty()) {
            ""
        } else {
            dateFormatYmd.parse(s)?.let {
                dateFormatYm.format(it)
            } ?: ""
        }
    } catch (e: Exception) {
        Log.e(TAG, "transYmdToMd err", e)
        ""
    }
}

/**
 * 获取起飞时间格式化字符串
 * @param rawFormat  格式模板，其中 MM 替换为月、dd 替换为日
 * @param departureDate 起飞时间
 */
fun getFormattedDepartureDate(rawFormat: String, departureDate: LocalDate?): String {
    // Fields are not zero-padded, and every occurrence is replaced. With month 3 and day 7,
    // "MM/dd" becomes "3/7"; a null date gives "--/--".
    val m = departureDate?.monthValue?.toString() ?: "--"
    val d = departureDate?.dayOfMonth?.toString() ?: "--"
    return rawFormat.replace("MM", m).replace("dd", d)
}

/**
 * 计算 fromDate 到当前日期相差的天数
 */
@SuppressLint("NewApi")
fun LocalDate.between(fromDate: LocalDate): Long {
    // Positive when the receiver is later than fromDate: three days later gives 3, and the reverse
    // gives -3.
    return ChronoUnit.DAYS.between(fromDate, this)
}

/**
 * 秒级时间戳转日期时间字符串，格式由 type 指定
 */
fun longTimeFormatToDateStr(millis: Long, type: Int): String {
    // The value is treated as seconds and multiplied by 1000, so 1_700_000_000 becomes
    // Date(1_700_000_000_000). It is formatted in the device zone. Zero, a negative value or an
    // unknown type gives "".
    if (millis <= 0) return ""
    return try {
        val date = Date(millis * 1000)
        getSimpleDateFormatter(type)?.format(date) ?: ""
    } catch (e: Exception) {
        ""
    }
}

/**
 * 时间字符串按指定格式解析为 Date
 */
fun toMillis(dateTime: String?, type: Int): Date? {
    // Returns the parsed Date, not a number. It returns null for empty input, an unknown type or a
    // parse failure.
    if (dateTime.isNullOrEmpty()) {
        Log.e(TAG, "toMillis failed: dateTime is empty")
        return null
    }
    val formatter: SimpleDateFormat? = getSimpleDateFormatter(type)
    if (formatter == null) {
        Log.e(TAG, "toMillis failed: formatter = null. patternType = $type")
        return null
    }
    try {
        return formatter.parse(dateTime)
    } catch (e: Exception) {
        Log.e(TAG, "toMillis err", e)
    }
    return null
}


/**
 * HH:mm:ss 或 HH:mm 格式的时间转毫秒，无法解析时返回 -1
 */
fun convertTimeToMillis(time: String?): Long {
    if (time.isNullOrEmpty()) {
        return -1
    }
    try {
        when {
            REGEX_TIME_HMS.matches(time) -> {
                // A time-only parse falls on the epoch day in the device zone. On a UTC+8 device
                // "00:00:01" gives 1000 - 28_800_000 = -28_799_000. Text matching neither regex
                // falls through to -1.
                return dateFormatHms.parse(time)!!.time
            }
            REGEX_TIME_HM.matches(time) -> {
                return dateFormatHm.parse(time)!!.time
            }
        }
    } catch (e: Exception) {
        Log.e(TAG, "convertTimeToMillis(time: $time) err", e)
    }
    return -1
}

/**
 * 日期时间字符串转秒级时间戳，时区：上海；空串返回 -1，解析失败返回 0
 */
fun dateStrTransTimeSec(date: String?, containSec: Boolean = false): Long {
    // A null or empty string gives -1, and a parse failure gives 0. The whole string must fit the
    // pattern, so with containSec false a value that includes seconds fails and returns 0.
    if (date.isNullOrEmpty()) {
        return -1
    }

    return try {
        // 秒数
        val secondTimeStamp = if (containSec) {
            val dateTime = LocalDateTime.parse(date, defaultDateTimeFormatter)
            dateTime.atZone(chinaZoneId).toEpochSecond()
        } else {
            val dateTime = LocalDateTime.parse(date, dateTimeNoSecondsFormatter)
            dateTime.atZone(chinaZoneId).toEpochSecond()
        }
        secondTimeStamp
    } catch (e: java.lang.Exception) {
        0
    }
}

/**
 * 格式化 HH:mm:ss -> HH:mm:ss 兼容 1:1:1 格式的时间
 */
fun checkTimeFormat(s: String?): String? {
    // Each colon-separated piece is padded to two characters: "1:2:3" gives "01:02:03" and "1::5"
    // gives "01:00:05". Longer pieces are kept as is, and any number of pieces works. An empty
    // string splits into one empty piece and returns "00".
    if (s == null) return null
    try {
        val src = s.split(":") // 源
        return if (src.isEmpty()) {
            s
        } else {
            val sb = StringBuilder()
            val size = src.size
            src.forEachIndexed { index, frag ->
                when {
                    frag.isEmpty() -> {
                        sb.append("00")
                    }
                    frag.length == 1 -> {
                        sb.append("0${frag}")
                    }
                    else -> {
                        sb.append(frag)
                    }
                }
                if (index < size - 1) sb.append(":")
            }
            sb.toString()
        }
    } catch (e: Exception) {
        Log.e(TAG, "checkFormat err", e)
    }
    return s
}

/**
 * 从当前日期零点开始算，和目标时间（秒）相差多少天，此函数仅返回自然数
 */
fun daysFromNowStrictly(date: Long): Int {
    // Midnight is taken in the device's default zone, and the target is in epoch seconds.
    val current = System.currentTimeMillis()
    val calendar = Calendar.getInstance()
    calendar.timeInMillis = current
    calendar.set(Calendar.HOUR_OF_DAY, 0)
    calendar.set(Calendar.MINUTE, 0)
    calendar.set(Calendar.SECOND, 0)
    calendar.set(Calendar.MILLISECOND, 0)

    val currentSec = calendar.timeInMillis / 1000
    if (currentSec >= date) {
        return 0
    }
    // Counts whole 86400-second blocks from midnight, rounded down. A target 90_000 s after
    // midnight gives 1, and any target at or before midnight gives 0.
    val days = (date - currentSec) / 86400
    return days.toInt()
}


/**
 * 计算时间片：当前时间到给定毫秒时间戳之间的 10min 个数
 * @param flightCreatedTime 毫秒时间戳
 */
fun calculateTimeSlice(flightCreatedTime: Long): Int {
    // 当前时间（UTC+8）
    val takeoffTime = ZonedDateTime.now(ZoneOffset.UTC).withZoneSameInstant(ZoneOffset.ofHours(8))

    // createdTime
    val flightCreatedTimeZDT =
        Instant.ofEpochMilli(flightCreatedTime).atZone(ZoneOffset.ofHours(8))

    // 获取两个时间戳间隔的 10min 个数
    val minuteGap: Long = ChronoUnit.MINUTES.between(takeoffTime, flightCreatedTimeZDT)
    // The gap is positive when the created time is later than now. The UTC+8 offset does not
    // change the count. floor rounds toward negative infinity, so 25 minutes gives 2 and -25
    // minutes gives -3.
    return (floor((minuteGap / 10f).toDouble())).toFloat().toInt()
}
