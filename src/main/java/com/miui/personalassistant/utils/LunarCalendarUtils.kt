package com.miui.personalassistant.utils

import android.icu.util.ChineseCalendar
import java.util.GregorianCalendar

/**
 * Solar-to-lunar conversion (the platform's ICU Chinese calendar) and the names lunar months and
 * days are written with.
 */
object LunarCalendarUtils {

    /** Month names, 正 (1st) to 腊 (12th); "月" is appended by the caller. */
    @JvmField
    val LUNAR_MONTHS = arrayOf("正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊")

    /** First character of a day name by its tens digit: 初 (1-9), 十 (11-19), 廿 (21-29), 三 (30). */
    @JvmField
    val DAY_TENS = arrayOf("初", "十", "廿", "三")

    /** Second character of a day name by its ones digit, 一 to 九, then 十 for a zero digit. */
    @JvmField
    val DAY_ONES = arrayOf("一", "二", "三", "四", "五", "六", "七", "八", "九", "十")

    /**
     * The lunar date of the solar date [year]-[month]-[day] (month 1-based), as
     * [lunar year, lunar month 1-12, lunar day 1-30, 1 if the month is a leap month else 0].
     */
    @JvmStatic
    fun convertToLunar(year: Int, month: Int, day: Int): IntArray {
        val solar = GregorianCalendar(year, month - 1, day)
        val lunar = ChineseCalendar()
        lunar.timeInMillis = solar.timeInMillis
        return intArrayOf(
            lunar.get(ChineseCalendar.EXTENDED_YEAR) - 2637,
            lunar.get(ChineseCalendar.MONTH) + 1,
            lunar.get(ChineseCalendar.DAY_OF_MONTH),
            lunar.get(ChineseCalendar.IS_LEAP_MONTH)
        )
    }
}
