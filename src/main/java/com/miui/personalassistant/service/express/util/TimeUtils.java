package com.miui.personalassistant.service.express.util;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;

import com.miui.personalassistant.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@SuppressWarnings("unused")
public class TimeUtils {

    private static final String TAG = "TimeUtils";
    /**
     * Half-open hour ranges [start, end) whose positions line up with the entries of
     * R.array.pa_day_time_space; the seven slots cover hours 0 to 23. Hour 12, for example, is
     * slot 3 ({12, 13}).
     */
    private static final int[][] TIME_SPACE = new int[][]{{0, 1}, {1, 6}, {6, 12}, {12, 13}, {13, 18}, {18, 19}, {19, 24}};

    public static final long UNIT_DAY = 24 * 60 * 60 * 1000L;
    public static final long UNIT_HOUR = 60 * 60 * 1000L;
    public static final long UNIT_MINUTE = 60 * 1000L;
    public static final long UNIT_SECOND = 1000L;
    /**
     * Used both to format in getFormatTimeString and to parse in getMillsFromTime.
     */
    private static final String DATE_FORMAT_RULE_ONE = "yyyy-MM-dd HH:mm:ss";

    public static String format(Context context, long millis) {
        // Zero means "no time" and yields an empty string.
        if (0 == millis) {
            return "";
        }
        long now = System.currentTimeMillis();
        long period = now - millis;
        // The hour is taken as the two characters eight to six places from the end, so this
        // pattern must end in an HH:mm:ss layout. When the result is empty, the value is 25, which
        // matches no prefix slot.
        int hour = getHourFromTimeString(getFormatDate(context.getString(R.string.pa_base_year_month_day_all_format_en), millis));

        String prefix = get12HourPrefix(context, hour);
        String time = getFormatDate(context.getString(R.string.pa_base_time_month), millis);
        String hourForTime = getFormatDate(context.getString(R.string.pa_base_hour24_format_en), millis);
        String dateForTime = getFormatDate(context.getString(R.string.pa_base_hour12_format_en), millis);

        // A future timestamp always gets the full year-form date plus time.
        if (period < 0) {
            time = getFormatDate(context.getString(R.string.pa_base_time_year), millis);
            return TimeUtils.is24Hour(context) ? (time + " " + hourForTime) : (time + prefix + " " + dateForTime);
        }

        if (period < UNIT_MINUTE) { // < 60s
            time = context.getString(R.string.pa_base_time_just_now);
        } else if (period < UNIT_HOUR) { // < 60m
            // The minute count is truncated, e.g. a period of 150000 ms gives 2. The same number
            // both picks the plural form and fills it.
            int num = (int) (period / UNIT_MINUTE);
            time = context.getResources().getQuantityString(R.plurals.pa_base_time_minute_ago, num, num);
        } else if (isInSameYear(millis, now)) {
            // Days are counted between local midnights, not by elapsed time. A timestamp at 22:00
            // yesterday seen at 08:00 today gives 1, so it shows as yesterday.
            int num = (int) getDaysBetween(millis, now);
            if (num == 0) { // 当天
                // In 12-hour mode with an empty prefix (hour outside every slot), this falls back
                // to the 24-hour string.
                time = TimeUtils.is24Hour(context) ? hourForTime : (prefix.length() > 0 ? (prefix + " " + dateForTime) : hourForTime);
            } else if (num == 1) { // 昨天
                time = context.getString(R.string.pa_base_yesterday);
                String dateForTime2 = TimeUtils.is24Hour(context) ? hourForTime : (prefix.length() > 0 ? (prefix + " " + dateForTime) : hourForTime);
                time = time + " " + dateForTime2;
            } else { // 同年
                time = TimeUtils.is24Hour(context) ? (time + " " + hourForTime) : ((prefix.length() > 0 ? (time + " " + prefix + " " + dateForTime) : (time + " " + hourForTime)));
            }
        } else { // 非今年
            time = getFormatDate(context.getString(R.string.pa_base_time_year), millis);
            time = TimeUtils.is24Hour(context) ? (time + " " + hourForTime) : (time + " " + prefix + " " + dateForTime);
        }
        return time;
    }

    /**
     * 根据原格式和目标格式将时间字符串转换格式
     *
     * @param date         time
     * @param targetFormat yyyy-MM-dd HH:mm:ss 2017-06-23 09:35:44
     * @param format       yyyyMMddHHmmss 20170623093544
     * @return 同年 targetFormat, 非同年 format
     */
    public static String formatDate(String date, String targetFormat, String format) {
        if (!TextUtils.isEmpty(date)) {
            // The string is always parsed as yyyy-MM-dd, whatever the parameter docs say. An
            // unparsable date becomes 0, which is 1970 and so not the current year, so the result
            // is formatted with format.
            return formatMillis(getMillsFromDate(date), targetFormat, format);
        }
        return "";
    }

    public static String formatHourAndMinute(Context context, long mills) {
        String minuteStr = context.getResources().getString(R.string.pa_base_hour_minute);
        // Treats mills as a duration, not a timestamp, and hours are not capped at 24. For
        // example, 5400000 ms gives hour 1 and minutes 30.
        int hour = (int) (mills / (UNIT_HOUR));
        int minutes = (int) ((mills % (UNIT_HOUR)) / (UNIT_MINUTE));
        return String.format(minuteStr, hour, minutes);
    }

    public static String formatHourAndMinute2(Context context, long mills) {
        int hour = (int) (mills / (UNIT_HOUR));
        int minutes = (int) ((mills % (UNIT_HOUR)) / (UNIT_MINUTE));
        // Seconds are dropped. 3720000 ms gives "1h2m", and 2700000 ms gives "45m".
        if (hour > 0) {
            return hour + "h" + minutes + "m";
        } else {
            return minutes + "m";
        }
    }

    /**
     * @param targetFormat yyyy-MM-dd HH:mm:ss
     * @param format yyyyMMddHHmmss
     * @return 同年 targetFormat, 非同年 format
     */
    public static String formatMillis(long millis, String targetFormat, String format) {
        // The year is checked against now. Returns null if the chosen pattern is invalid, because
        // getFormatDate returns null then.
        if (TimeUtils.isInSameYear(System.currentTimeMillis(), millis)) {
            targetFormat = TimeUtils.getFormatDate(targetFormat, millis);
        } else {
            targetFormat = TimeUtils.getFormatDate(format, millis);
        }
        return targetFormat;
    }

    public static String formatMonthDay(Context context, long millis) {
        SimpleDateFormat formatter = new SimpleDateFormat();
        formatter.applyPattern(context.getString(R.string.pa_base_time_month));
        return formatter.format(millis);
    }

    public static String formatTime(String hourMinute) {
        if (!TextUtils.isEmpty(hourMinute)) {
            // Keeps the first five characters, e.g. "09:35:44" becomes "09:35". A non-empty string
            // shorter than five throws StringIndexOutOfBoundsException, while null or empty input
            // comes back unchanged.
            hourMinute = hourMinute.substring(0, 5);
        }
        return hourMinute;
    }

    /**
     * @return "03:23"
     */
    public static String formatTimeNoDays(Context context, long millis) {
        if (0 == millis) {
            return "";
        }
        String hourForTime = getFormatDate(context.getString(R.string.pa_base_hour24_format_en), millis);

        return hourForTime;
    }

    public static String formatYearMonthDay(Context context, long millis) {
        SimpleDateFormat formatter = new SimpleDateFormat();
        formatter.applyPattern(context.getString(R.string.pa_base_time_year));
        return formatter.format(millis);
    }

    /**
     * 获取时间前缀
     *
     * @param hour    hour of day (00~23)
     * @return prefix
     */
    public static String get12HourPrefix(Context context, int hour) {
        String[] prefixs = context.getResources().getStringArray(R.array.pa_day_time_space);
        int len = TIME_SPACE.length;
        // The first slot whose range holds the hour selects the same index in the resource array;
        // hour 14 falls in {13, 18} and returns entry 4. The array needs an entry for every
        // matched slot.
        for (int i = 0; i < len; i++) {
            int[] segment = TIME_SPACE[i];
            if (hour >= segment[0] && hour < segment[1]) {
                return prefixs[i];
            }
        }
        return "";
    }

    public static long getAppointedTimes(int offsetDays, int hour, int minute, int second, int millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // add, unlike set, carries across month and year ends. For example, offsetDays 1 with hour
        // 8 and zeros gives tomorrow at 08:00:00.000 local time.
        calendar.add(Calendar.DAY_OF_YEAR, offsetDays);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        calendar.set(Calendar.MILLISECOND, millis);
        return calendar.getTimeInMillis();
    }

    /**
     * @return "yyyyMMdd"
     */
    public static String getBeginDdayOfWeek() {
        Calendar cal = Calendar.getInstance();
        Date date = new Date();
        cal.setTime(date);
        // 周一为1，周日为7
        int dayWeek = cal.get(Calendar.DAY_OF_WEEK) - 1;

        if (dayWeek == 0) {
            dayWeek = 7;
        }
        // Steps back dayWeek - 1 days to the Monday. A Wednesday (3) moves back 2 days, and a
        // Sunday (7) moves back 6 days to the preceding Monday.
        cal.add(Calendar.DATE, -dayWeek + 1);

        date = cal.getTime();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        String weekBegin = format.format(date);
        return weekBegin;
    }

    /**
     *  System.currentTimeMillis()
     *
     * @return String
     */

    public static String getCurrentTimeStamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * 两个时间相差距离多少天，注意时分秒都置0
     */
    public static long getDaysBetween(long smallMills, long bigMills) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(smallMills);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long smallMillsMidnight = calendar.getTimeInMillis();

        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(bigMills);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long bigMillsMidnight = calendar.getTimeInMillis();

        // Rounding absorbs 23- and 25-hour days around daylight-saving shifts. For example, 23:59
        // and 00:01 the next day give 1. The result is negative when smallMills is the later time.
        return Math.round((double) (bigMillsMidnight - smallMillsMidnight) / UNIT_DAY);
    }

    public static String getFormatDate(String format, long mills) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat();
            sdf.applyPattern(format);
            return sdf.format(mills);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            return null;
        }
    }

    public static String getFormatTimeString(long mills) {
        // Formats as yyyy-MM-dd HH:mm:ss in the default locale.
        return getFormatTimeString(mills, DATE_FORMAT_RULE_ONE);
    }

    public static int getHourFromTimeString(String dateString) {
        // For "2017-06-23 09:35:44" (length 19) this reads characters 11 to 13, "09", giving 9.
        // Empty input gives 25, which lies outside every hour slot.
        return TextUtils.isEmpty(dateString) ? 25 : Integer.parseInt(dateString.substring(dateString.length() - 8, dateString.length() - 6));
    }

    public static long getHoursBetween(long smallMills, long bigMills) {
        long dis = bigMills - smallMills;
        // Elapsed hours truncated toward zero, e.g. 90 minutes gives 1. Calendar days and
        // daylight-saving changes are ignored.
        return dis / (60 * 60 * 1000);
    }

    /**
     * 计算儒略日
     */
    public static int getJulianDay(Calendar cal) {
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        // z is 1 for January and February, so they count as months 13 and 14 of the previous year.
        // This puts the leap day at the end of the shifted year.
        int z = (14 - month) / 12;
        int year2 = year + 4800 - z;
        int month2 = month + 12 * z - 3;

        // Integer Gregorian-to-day-number formula. Worked for 2000-01-01: year2 6799, month2 10,
        // and 1 + 306 + 2481635 + 1699 - 67 + 16 - 32045 = 2451545.
        int julianDay = day + (153 * month2 + 2) / 5 + 365 * year2
                + (year2 / 4) - (year2 / 100) + (year2 / 400) - 32045;

        return julianDay;
    }

    public static long getMillsFromDate(String dateString) {
        long mills = 0;
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            // parse reads from the start and ignores trailing text. "2017-06-23 09:35:44"
            // therefore gives local midnight of 23 June 2017. Null input throws
            // NullPointerException, which is not caught.
            Date date = simpleDateFormat.parse(dateString);
            mills = date.getTime();
        } catch (ParseException e) {
            Log.e(TAG, e.getMessage());
        }
        return mills;
    }

    public static long getMillsFromTime(String timeStamp) {
        return getMillsFromTime(timeStamp, Locale.getDefault());
    }

    public static String getTimeIntervalStr(Context context, long mills) {
        Date now = new Date();
        // Measured in seconds. A future timestamp makes diff negative and falls into "just now".
        long diff = (now.getTime() - mills) / 1000;
        String timeString = "";
        if (diff < 60) { 
            timeString = context.getResources().getString(R.string.pa_base_time_just_now);
        } else if (diff < 3600) { 
            int num = (int) (diff / 60);
            timeString = context.getResources().getQuantityString(R.plurals.pa_base_time_minute_ago, num, num);
        } else if (diff < 86400) { 
            // Whole hours, truncated; 7200 seconds gives 2.
            int num = (int) (diff / 60 / 60);
            timeString = context.getResources().getQuantityString(R.plurals.pa_base_time_hour_ago, num, num);
        } else if (isInSameYear(System.currentTimeMillis(), mills)) {
            timeString = getFormatDate(context.getResources().getString(R.string.pa_base_time_month), mills);
        } else {
            timeString = getFormatDate(context.getResources().getString(R.string.pa_base_time_year), mills);
        }
        return timeString;
    }

    /**
     * 得到yyyymmdd格式的日期字符串
     *
     * @return "yyyyMMdd"
     */
    public static String getTodayString() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        String time = format.format(new Date());
        return time;
    }

    public static long getTodayTimeMillis(int hour, int minute, int second, int millis) {
        Calendar calendar = Calendar.getInstance();
        // Keeps today's local date and overrides only the time fields.
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        calendar.set(Calendar.MILLISECOND, millis);
        return calendar.getTimeInMillis();
    }

    public static long getTodayTimes(int hour) {
        Calendar calendar = Calendar.getInstance();
        // Top of the given hour today; hour 0 gives the start of today.
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static int getYearsBetween(long smallMills, long bigMills) {
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis(smallMills);

        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTimeInMillis(bigMills);
        // Only calendar years are compared, so 31 December to 1 January counts as 1.
        return calendar2.get(Calendar.YEAR) - calendar1.get(Calendar.YEAR);
    }

    public static boolean is24Hour(Context context) {
        return DateFormat.is24HourFormat(context);
    }

    public static boolean isAfterAtLeastOneDay(long smallMills, long bigMills) {
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis(smallMills);

        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTimeInMillis(bigMills);

        // Requires a strictly later instant on a different calendar day, so 23:59 followed by
        // 00:01 the next day is true.
        return calendar2.after(calendar1) && !TimeUtils.isSameDay(calendar1, calendar2);
    }

    public static boolean isCurrentTimeInSpecialHour(int startHour, int endHour) {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int currentHourMin = hour * 60 + minute;
        // Compares minutes since midnight inclusively at both ends. With (9, 17), 17:00 matches
        // and 17:01 does not. startHour must not exceed endHour, or no time matches.
        return (currentHourMin >= (startHour * 60) && currentHourMin <= (endHour * 60));
    }

    public static boolean isInSameYear(long mills1, long mills2) {
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis(mills1);

        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTimeInMillis(mills2);
        return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR);
    }

    public static boolean isSameDay(Calendar cal1, Calendar cal2) {
        // Both fields are read in each calendar's own time zone.
        return cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR) && cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
    }

    public static boolean isSameDayInMonth(long smallMills, long bigMills) {
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis(smallMills);

        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTimeInMillis(bigMills);

        // Compares only the day of the month, so 5 January and 5 March match.
        return calendar1.get(Calendar.DAY_OF_MONTH) == calendar2.get(Calendar.DAY_OF_MONTH);
    }

    public static boolean isTimeBetween(long startTimeMs, long endTimeMs) {
        long currentTimeMs = System.currentTimeMillis();
        // Half-open range: start is included and end is excluded.
        return currentTimeMs >= startTimeMs && currentTimeMs < endTimeMs;
    }

    public static boolean isToday(long tomorrow) {
        long today = System.currentTimeMillis();
        // Same local date as now, judged by the midnight-based day count.
        return getDaysBetween(today, tomorrow) == 0;
    }

    public static boolean sameMonthAndDay(long mills1, long mills2) {
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis(mills1);

        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTimeInMillis(mills2);

        // Year is ignored, so 23 June of any two years matches.
        return calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH) && calendar1.get(Calendar.DAY_OF_MONTH) == calendar2.get(Calendar.DAY_OF_MONTH);
    }

    public static String getFormatTimeString(long mills, String sourceFormat) {
        // Unlike getFormatDate, an invalid pattern throws IllegalArgumentException here instead of
        // returning null.
        SimpleDateFormat dataFormat = new SimpleDateFormat(sourceFormat);
        return dataFormat.format(new Date(mills));
    }

    public static long getMillsFromTime(String timeStamp, Locale locale) {
        long mills = 0;
        try {
            // Same layout as getFormatTimeString, parsed in the given locale. A ParseException
            // leaves mills at 0.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_FORMAT_RULE_ONE, locale);

            Date date = simpleDateFormat.parse(timeStamp);
            mills = date.getTime();
        } catch (ParseException e) {
            Log.e(TAG, e.getMessage());
        }
        return mills;
    }

    public static boolean isSameDay(long mills1, long mills2) {
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis(mills1);

        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTimeInMillis(mills2);

        // Both calendars use the default time zone, so "same day" means the same local date.
        return isSameDay(calendar1, calendar2);
    }
}
