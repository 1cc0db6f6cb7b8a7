/*
 * Turns stored countdown entries into CountDownInfo items, formats lunar dates and removes
 * duplicates. getLocalCountDownData pulls LocalCountDownData from AppMsgBridge, drops past entries
 * and copies the rest. Every date string goes through parseDateToMillis, which yields UTC midnight
 * for a yyyyMMdd string, and getLunarDate reuses that parser before handing calendar fields to
 * LunarCalendarUtils. removeSameData keys items on name plus formatted day, then sorts with
 * CountDownComparator. The object holds no state, and each method builds its own formatter.
 */
package app.countdown

import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.service.zalneza.common.communication.AppMsgBridge
import com.miui.personalassistant.service.zalneza.countdown.entity.CountDownInfo
import com.miui.personalassistant.service.zalneza.countdown.entity.LocalCountDownData
import com.miui.personalassistant.utils.AppLog
import com.miui.personalassistant.utils.LunarCalendarUtils
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/*
    此类主要作用为：
    1，获取日期毫秒；
    2，获取农历日期；
    3，数据去重逻辑
*/
object CountDownHelper {
    private const val TAG = "CountDownHelper"

    /**
     * Any exception in the chain, such as an unparsable countdownDate, returns null rather than an
     * empty list, so callers can tell a failure from having no entries.
     */
    @JvmStatic
    fun getLocalCountDownData(): ArrayList<CountDownInfo>? {
        try {
            val countDownInfoLocalList = ArrayList<CountDownInfo>()
            val list = AppMsgBridge.requestCountDownList()
            // Both sides are whole days since the epoch on the UTC clock, so an entry dated today
            // compares equal and is kept. A null list from the bridge skips filtering and mapping
            // and yields an empty list.
            val simpleList = list?.filter { countDownInfo: LocalCountDownData ->
                val countdownDateAfter =
                    TimeUnit.MILLISECONDS.toDays(
                        parseDateToMillis(
                            countDownInfo.countdownDate
                        )
                    )
                val dataNow = TimeUnit.MILLISECONDS.toDays(
                    System.currentTimeMillis()
                )
                countdownDateAfter >= dataNow
            }
            simpleList?.forEach {
                AppLog.debug(TAG, "getLocalCountDownData data $it")
                AppLog.info(TAG, "getLocalCountDownData data createTime:${it.createTime}")
                val info = CountDownInfo()
                info.name = it.name
                // The date is parsed a second time here, so time holds the same UTC-midnight
                // millis that the filter compared.
                info.time = parseDateToMillis(it.countdownDate)
                info.daysAway = it.daysAway
                info.updateTime = it.createTime
                countDownInfoLocalList.add(info)
            }
            AppLog.info(TAG, "local ResultList size:${countDownInfoLocalList.size}")
            AppLog.debug(TAG, "local ResultList $countDownInfoLocalList")
            return countDownInfoLocalList
        } catch (e: Exception) {
            AppLog.error(TAG, "getLocalCountDownData exception $e")
            return null
        }
    }


    /**
     * 获取日期对应的农历阴历
     */
    @JvmStatic
    fun getLunarDate(solarDate: String, changeYear: Boolean): String {
        try {
            // The UTC-midnight millis are read back through a Calendar in the device's default
            // time zone before the year, month and day are taken.
            val millis = parseDateToMillis(solarDate)
            val calendar = Calendar.getInstance().apply {
                timeInMillis = millis
            }

            val year = calendar.get(Calendar.YEAR)
            // Calendar.MONTH counts from 0, so adding 1 gives a 1-based month.
            val month = calendar.get(Calendar.MONTH) + 1
            val day = calendar.get(Calendar.DATE)

            val lunarToSolar = LunarCalendarUtils.convertToLunar(year, month, day)
            // Indices 0 to 3 of the result are read as lunar year, month, day and leap flag, and a
            // non-zero flag adds the 闰 prefix to the month.
            val yearLunar = lunarToSolar[0]
            val monthLunar = lunarToSolar[1]
            val dayLunar = lunarToSolar[2]
            val leap = lunarToSolar[3]
            val monPrefix = if (leap != 0) "闰" else ""
            val mon =
                if (monthLunar <= 12 && monthLunar >= 1) "$monPrefix${LunarCalendarUtils.LUNAR_MONTHS[monthLunar - 1]}月" else null
            // Days 10 and 20 use fixed words. Otherwise the tens digit indexes DAY_TENS and the
            // ones digit indexes DAY_ONES, with a ones digit of 0 mapped to slot 9. Day 15 takes
            // DAY_TENS[1] plus DAY_ONES[4], and day 30 takes DAY_TENS[3] plus DAY_ONES[9].
            val monP =
                if (dayLunar <= 30 && dayLunar >= 1) if (dayLunar == 10) "初十" else if (dayLunar == 20) "二十" else "${LunarCalendarUtils.DAY_TENS[dayLunar / 10]}${
                    LunarCalendarUtils.DAY_ONES[if (dayLunar % 10 == 0) 9 else (dayLunar % 10) - 1]
                }" else null
            // With changeYear, the numeric lunar year and the localized year unit come first;
            // without it, only the month and day are returned.
            return if (changeYear) {
                "$yearLunar${
                    PAApplication.instance!!.getString(R.string.pa_comm_unit_year)
                }$mon$monP"
            } else {
                "$mon$monP"
            }
        } catch (e: Exception) {
            AppLog.info(TAG, "getLunarDate $e")
            // Any failure, including a bad date string, gives an empty string instead of
            // propagating.
            return ""
        }
    }

    /**
     * Parses a yyyyMMdd string as a UTC date and returns the epoch millis of that day's UTC
     * midnight. Throws ParseException when the text does not match.
     */
    @JvmStatic
    @Throws(ParseException::class)
    fun parseDateToMillis(dateString: String): Long {
        val dateFormat = SimpleDateFormat("yyyyMMdd")
        dateFormat.timeZone = TimeZone.getTimeZone("UTC")
        // 年份为"0000"时按当前年份解析
        val date = if (dateString.startsWith("0000")) {
            // The year comes from a default Calendar, and only the first four characters are
            // replaced, so 0000MMdd takes this year's month and day.
            val year = Calendar.getInstance().get(Calendar.YEAR).toString()
            dateFormat.parse(year + dateString.substring(4))
        } else {
            dateFormat.parse(dateString)
        }
        // Hours, minutes and seconds are set to 0 in UTC. Because the parsed date already sits at
        // UTC midnight, this keeps it there.
        val calendar = Calendar.getInstance().apply {
            time = date
            timeZone = TimeZone.getTimeZone("UTC")
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
        }
        return calendar.timeInMillis
    }

    /*
        数据去重主要对name和date组合比对

    */
    @JvmStatic
    fun removeSameData(src: ArrayList<CountDownInfo>): ArrayList<CountDownInfo> {
        // The key's day is formatted in the default time zone, so two items count as duplicates
        // when they share a name and fall on the same local calendar day.
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        val seen = HashSet<Pair<String, String>>()
        val dataList = ArrayList<CountDownInfo>()
        for (obj in src) {
            val date = Date(obj.time)
            val key = obj.name to sdf.format(date)
            // HashSet.add returns false for a key it has already seen, so the first occurrence in
            // src order is kept and later ones are dropped.
            if (seen.add(key)) {
                dataList.add(obj)
            }
        }


        for (info in src) {
            AppLog.debug(TAG, "removeSameData,$info")
        }

        AppLog.info(TAG, "removeSameData final size:${dataList.size}")
        val removeAndSortData = dataList.toMutableList()
        // Sorting runs on a copy after deduplication. A new ArrayList is returned, and src is not
        // reordered.
        removeAndSortData.sortWith(CountDownComparator())
        for (data in removeAndSortData) {
            AppLog.debug(TAG, "sortData,$data")
        }
        for (data in removeAndSortData) {
            AppLog.debug(TAG, "removeAndSortData,$data")
        }
        return ArrayList(removeAndSortData)
    }
}
