package com.miui.personalassistant.util;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.miui.personalassistant.base.R;
import com.miui.personalassistant.config.PALog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * One hour is 3600000 milliseconds. One day is 86400000 milliseconds.
 */
public class TimeUtils {

    /**
     * Tag for every PALog call in this class.
     */
    private static final String TAG = "TimeUtils";

    /**
     * Half-open hour ranges [start, end) covering hours 0 to 23. Entry i selects item i of
     * base_day_time_space, so that array needs at least seven items. An hour outside 0..23 (such
     * as 25) matches no range.
     */
    private static final int[][] TIME_SPACE = new int[][] {{0,1},{1,6},{6,12},{12,13},{13,18},{18,19},{19,24}};

    /**
     * All units are milliseconds. The L suffix makes each product a long, e.g. UNIT_DAY = 1000 *
     * 60 * 60 * 24 = 86400000.
     */
    public static final long UNIT_SECOND = 1000;
    public static final long UNIT_MINUTE = 1000 * 60L;
    public static final long UNIT_HOUR = 1000 * 60 * 60L;
    public static final long UNIT_DAY = 1000 * 60 * 60 * 24L;

    /**
     * @param time string format:yyyy-MM-dd
     * @return long value
     */
    public static long getMillsFromDate(String time) {
        // Stays 0 when parsing fails, so callers cannot tell an unparsable string from the epoch.
        long mills = 0L;
        // Uses the device default time zone, so "2018-01-01" becomes local midnight of that day.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date dateStr = sdf.parse(time);
            mills = dateStr.getTime();
        } catch (ParseException e) {
            PALog.e(TAG, e.getMessage());
        }
        return mills;
    }

    /**
     * @param time the string format:yyyy-MM-dd HH:mm:ss
     * @return a long number
     */
    public static long getMillsFromTime(String time) {
        return getMillsFromTime(time, Locale.getDefault());
    }

    /**
     * @param time the string format:yyyy-MM-dd HH:mm:ss
     * @param locale the delegate of time as yyyy-MM-dd HH:mm:ss
     * @return a long number
     */
    public static long getMillsFromTime(String time, Locale locale) {
        // Returns 0 when the string does not match the pattern.
        long mills = 0L;
        // Only the locale is configurable; the device default time zone still applies.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", locale);
        try {
            Date dateStr = sdf.parse(time);
            mills = dateStr.getTime();
        } catch (ParseException e) {
            PALog.e(TAG, e.getMessage());
        }
        return mills;
    }

    /**
     * @param context the global application context
     * @return is this 24-hour format
     */
    public static boolean is24Hour(Context context) {
        return android.text.format.DateFormat.is24HourFormat(context);
    }

    /**
     * System " am"/"pm"locale is sometimes inconsistent with the global locale.
     * We need to display when the version is 12 hours.
     *
     * @param context the global application context
     * @param time    current hour of day
     * @return the day time prefix, else return an empty string
     */
    public static String get12HourPrefix(Context context, int time) {
        // Stays empty when the hour falls in no range of TIME_SPACE.
        String ret = "";
        String[] dayTimeSpace =  context.getResources().getStringArray(R.array.base_day_time_space);
        int size = TIME_SPACE.length;
        for (int i = 0; i < size ; i++) {
            if (time >= TIME_SPACE[i][0] && time < TIME_SPACE[i][1]) {
                ret = dayTimeSpace[i];
                break;
            }
        }
        return ret;
    }

    /**
     * Reads the two characters eight to six places from the end, so the string must end in
     * HH:mm:ss. For "Mon-17:41:00" this gives "17". Empty or null input returns 25, which
     * get12HourPrefix maps to "".
     */
    public static int getHourFromTimeString(String time) {
        // e.g "Mon-17:41:00"
        int hour = 25;
        if (TextUtils.isEmpty(time)) {
            return hour;
        }
        // A string shorter than eight characters makes substring throw, and a non-digit hour makes
        // parseInt throw.
        String part = time.substring(time.length() - 8, time.length() - 6);
        return Integer.parseInt(part);
    }

    /**
     * Format the specified timestamps.
     * @param format Format of date, e.g:"hh:mm"
     * @param times The timestamp (milliseconds) to format.
     * @return  A new timestamp string. if the format or times is invalid, it will return null.
     */
    public static String getFormatDate(String format, long times) {
        try {
            // applyPattern throws on an invalid pattern; the catch turns that into a null return,
            // so callers must handle null.
            SimpleDateFormat dateFormat = new SimpleDateFormat();
            dateFormat.applyPattern(format);
            return dateFormat.format(times);
        } catch (Exception e) {
            PALog.e(TAG, e.toString());
            return null;
        }
    }

    /**
     * Calculate the number of days between the two times.
     *
     * @param earlierTime    a timestamp (milliseconds)
     * @param laterTime  a timestamp (milliseconds)
     * @return return day number
     */
    public static long getDaysBetween(long earlierTime, long laterTime) {

        // Both times are cut to local midnight first, so only calendar days count. For example,
        // 23:30 and 00:10 of the next day give 1. The result is negative when laterTime is on an
        // earlier day.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(earlierTime);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        Calendar anotherCalendar = Calendar.getInstance();
        anotherCalendar.setTimeInMillis(laterTime);
        anotherCalendar.set(Calendar.HOUR_OF_DAY, 0);
        anotherCalendar.set(Calendar.MINUTE, 0);
        anotherCalendar.set(Calendar.SECOND, 0);
        anotherCalendar.set(Calendar.MILLISECOND, 0);

        long delta = anotherCalendar.getTimeInMillis() - calendar.getTimeInMillis();
        return Math.round((double) delta / UNIT_DAY);
    }

    /**
     * Calculate the number of hours between the two times.
     *
     * @param earlierTime a timestamp (milliseconds)
     * @param laterTime a timestamp (milliseconds)
     * @return return hour number
     */
    public static long getHoursBetween(long earlierTime, long laterTime) {
        // Integer division truncates toward zero: 90 minutes gives 1, and -90 minutes gives -1.
        return (laterTime - earlierTime) / UNIT_HOUR;
    }

    /**
     * @param earlierTime a timestamp (milliseconds)
     * @param laterTime a timestamp (milliseconds)
     * @return return year number
     */
    public static int getYearsBetween(long earlierTime, long laterTime) {
        // Compares calendar years only: 31 Dec and 1 Jan of the next year give 1, even though they
        // are one day apart.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(earlierTime);
        Calendar anotherCalendar = Calendar.getInstance();
        anotherCalendar.setTimeInMillis(laterTime);

        int earlierYear = calendar.get(Calendar.YEAR);
        int laterYear = anotherCalendar.get(Calendar.YEAR);

        return laterYear - earlierYear;
    }

    /**
     * Gets the timestamp of the given hour today.
     *
     * @param times the hour of day
     * @return the timestamp of the day
     */
    public static long getTodayTimes(int times) {
        // Calendar is lenient by default, so an hour above 23 rolls over into the following day
        // instead of failing.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, times);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Gets the millisecond of the current day.
     *
     * @param hours the specified hour value
     * @param mins the specified min value
     * @param secs the specified second value
     * @param mills the specified millisecond value
     * @return the timestamp of the day
     */
    public static long getTodayTimeMillis(int hours, int mins, int secs, int mills) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hours);
        calendar.set(Calendar.MINUTE, mins);
        calendar.set(Calendar.SECOND, secs);
        calendar.set(Calendar.MILLISECOND, mills);
        return calendar.getTimeInMillis();
    }

    /**
     * Gets the millisecond of the day that is the given number of days away from today.
     *
     * @param dayLength the number of days to add to today
     * @param hours the specified hour value
     * @param mins the specified min value
     * @param secs the specified second value
     * @param mills the specified millisecond value
     * @return the timestamp of the day
     */
    public static long getAppointedTimes(int dayLength, int hours, int mins, int secs, int mills) {
        // The day offset is added before the clock fields are set. DAY_OF_YEAR addition carries
        // across year ends, and a negative dayLength goes back in time.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());

        calendar.add(Calendar.DAY_OF_YEAR, dayLength);
        calendar.set(Calendar.HOUR_OF_DAY, hours);
        calendar.set(Calendar.MINUTE, mins);
        calendar.set(Calendar.SECOND, secs);
        calendar.set(Calendar.MILLISECOND, mills);
        return calendar.getTimeInMillis();
    }

    /**
     * The function is to convert the current Calendar date into the corresponding Julian Day
     * @param calendar calendar instance
     * @return julian day of current time
     */
    public static int getJulianDay(Calendar calendar) {
        // Gregorian date to Julian Day Number; the time of day is ignored. With a = 1 for January
        // and February, the year is counted from March. Example: 2000-01-01 gives a=1, y=6799,
        // m=10, result 2451545.
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based; the formula needs 1..12.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);
        int a = (14 - month) / 12;
        int y = year + 4800 - a;
        int m = month + 12 * a - 3;
        int julianDay = day + (153 * m + 2) / 5 + 365 * y + y / 4 - y / 100 + y / 400 - 32045;
        return julianDay;
    }

    /**
     * get format time string
     * @param dateStr The data to be formated
     * @return string of format time
     */
    public static String getFormatTimeString(long dateStr) {
        return getFormatTimeString(dateStr, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * get Customize format time string.
     * @param dateStr The data to be formated
     * @param format Format of date, e.g:"hh:mm"
     * @return String of format time.
     */
    public static String getFormatTimeString(long dateStr, String format) {
        // Uses the device default locale and time zone; an invalid pattern throws instead of
        // returning null.
        SimpleDateFormat df = new SimpleDateFormat(format);
        Date date = new Date(dateStr);
        return df.format(date);
    }

    /**
     * get current time stamp string
     * @return time stamp string
     */
    public static String getCurrentTimeStamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * today date string, format "yyyyMMdd"
     * @return today date string
     */
    public static String getTodayString() {
        // Uses the device default time zone.
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    /**
     * the date of the first day (Monday) of this week in 'yyyyMMdd' format.
     */
    public static String getBeginDdayOfWeek() {
        Date date = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // DAY_OF_WEEK runs from Sunday=1 to Saturday=7. After subtracting 1, Sunday becomes 0 and
        // is moved to 7, so Monday is 1 and Sunday is 7.
        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (dayOfWeek == 0) {
            dayOfWeek = 7;
        }
        // Steps back (dayOfWeek - 1) days: Monday stays put, and Sunday goes back 6 days.
        cal.add(Calendar.DATE, -dayOfWeek + 1);
        return new SimpleDateFormat("yyyyMMdd").format(cal.getTime());
    }

    /**
     * get the time string with regarding timeStamp
     * @param context the global application context
     * @param timeStamp timestamp.
     * @return the time interval between timeStamp and current time.
     */
    public static String getTimeIntervalStr(Context context, long timeStamp) {
        // A future timestamp gives a negative interval and falls into "just now".
        long intervalInMills = (new Date()).getTime() - timeStamp;
        long intervalInSeconds = intervalInMills / 1000;
        String stamp = "";
        if (intervalInSeconds < 60) {
            stamp = context.getResources().getString(R.string.base_time_just_now);
        } else if (intervalInSeconds < 60 * 60) {
            int minutes = (int) (intervalInSeconds / 60);
            stamp = context.getResources().getQuantityString(R.plurals.base_time_minute_ago, minutes
                    , minutes);
        } else if (intervalInSeconds < 24 * 60 * 60) {
            int hours = (int) (intervalInSeconds / 60 / 60);
            stamp = context.getResources().getQuantityString(R.plurals.base_time_hour_ago, hours, hours);
        } else {
            if (isInSameYear(System.currentTimeMillis(), timeStamp)) {
                stamp = getFormatDate(context.getResources().getString(R.string.base_time_month), timeStamp);
            } else {
                stamp = getFormatDate(context.getResources().getString(R.string.base_time_year), timeStamp);
            }
        }
        return stamp;
    }

    /**
     * whether datetime1 and datetime2 represent the same year.
     * @param time1 time1  for date used to compare
     * @param time2 time1 for date used to compare
     * @return Whether the two times are the same year
     */
    public static boolean isInSameYear(long time1, long time2) {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTimeInMillis(time1);

        Calendar cal2 = Calendar.getInstance();
        cal2.setTimeInMillis(time2);

        return (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)) ? true : false;
    }

    /**
     * Returns the first five characters of the time string, e.g. HH:mm from HH:mm:ss.
     * An empty time string is returned directly.
     *
     * @param dateTime the dateTime for time format
     * @return format time for String
     */
    public static String formatTime(String dateTime) {
        // The string must have at least five characters, e.g. "17:41:00" gives "17:41". Null or
        // empty input is returned unchanged.
        if (!TextUtils.isEmpty(dateTime)) {
            return dateTime.substring(0, 5);
        } else {
            return dateTime;
        }
    }

    /**
     * is this time larger than or equal to startTime and smaller than endTime.
     * @param startTime the beginning time.
     * @param endTime the ending time.
     * @return true if now is within the time period between startTime and endTime,
     *         false if now is not within the time period between startTime and endTime.
     */
    public static boolean isTimeBetween(long startTime, long endTime) {
        long afterTime = System.currentTimeMillis();
        // Half-open: equal to startTime counts, equal to endTime does not.
        return afterTime >= startTime && afterTime < endTime;
    }

    /**
     * is this the same month and day
     * @param dateTime first time
     * @param anotherDateTime second time
     * @return true if this is the same month and day
     */
    public static boolean sameMonthAndDay(long dateTime, long anotherDateTime) {
        // The year is ignored, so the same date in different years matches.
        Calendar cal1 = Calendar.getInstance();
        cal1.setTimeInMillis(dateTime);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTimeInMillis(anotherDateTime);
        return (cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH)
                && (cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH)));
    }

    /**
     * is after is at lest 1 day
     * the second time is later than the first one and on another calendar day,
     * e.g. 23:33:42 and 00:11:12 of the next day differ by 38 minutes, but count as 1 day
     * @param sourDateTime first time
     * @param afterDateTime second time
     * @return true if it is at lest one day
     */
    public static boolean isAfterAtLeastOneDay(long sourDateTime, long afterDateTime) {
        Calendar sourCal = Calendar.getInstance();
        sourCal.setTimeInMillis(sourDateTime);
        Calendar afterCal = Calendar.getInstance();
        afterCal.setTimeInMillis(afterDateTime);
        //afterDateTime later than sourDateTime and not same day
        return afterCal.after(sourCal) && !isSameDay(sourCal, afterCal);
    }

    /**
     * is this the same day of the same year
     * @param cal1 first time Calendar
     * @param cal2 second time Calendar
     * @return true if this is the same day
     */
    public static boolean isSameDay(Calendar cal1, Calendar cal2) {
        // Both year and day of year must match; day of year alone would match dates a year apart.
        return (cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR) && cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR));
    }

    /**
     * is this the same day in the month:day
     * @param time1 first time
     * @param time2 second time
     * @return true if this is the same day in the month
     */
    public static boolean isSameDayInMonth(long time1, long time2) {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTimeInMillis(time1);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTimeInMillis(time2);
        // Only the day of month is compared; month and year are ignored.
        return (cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH));
    }

    public static String formatHourAndMinute(Context context, long time) {
        String format = context.getResources().getString(R.string.base_hour_minute);
        // time is a duration, not a timestamp. Hours are not wrapped at 24, e.g. 5400000 gives
        // hour 1, min 30.
        int hour = (int) (time / UNIT_HOUR);
        int min = (int) ((time % UNIT_HOUR) / UNIT_MINUTE);
        return String.format(format, hour, min);
    }

    public static String formatHourAndMinute2(Context context, long time) {
        // 5400000 gives "1h30m"; under an hour only minutes show, e.g. 1800000 gives "30m".
        int hour = (int) (time / UNIT_HOUR);
        int min = (int) ((time % UNIT_HOUR) / UNIT_MINUTE);
        return hour > 0 ? (hour + "h" + min + "m") : (min + "m");
    }

    /**
     * format year,month and day information from string,
     * parse the date string to milliseconds, and then format it
     *
     * @param date date to be formatted     e.g. 2018-01-01
     * @return formatted date info          e.g. 2018年1月1日
     */
    public static String formatDate(String date, String withoutYearTemplate, String withYearTemplate) {
        // Empty or null input gives "". An unparsable date reaches formatMillis as 0.
        return !TextUtils.isEmpty(date) ? formatMillis(getMillsFromDate(date), withoutYearTemplate, withYearTemplate)
                : "";
    }

    /**
     * Formats the time with the template without year if it is in the current year,
     * else with the template with year.
     * e.g.xxxx年xx月xx日
     *
     * @param time    time to be formatted
     * @return if the input time is other year, return a formatted string of Year + Month + Day
     *
     */
    public static String formatMillis(long time, String withoutYearTemplate, String withYearTemplate) {
        String timeFormat;
        // Decides by calendar year in the local time zone, not by distance from now.
        if (isInSameYear(System.currentTimeMillis(), time)) {
            timeFormat = getFormatDate(withoutYearTemplate, time);
        } else {
            timeFormat = getFormatDate(withYearTemplate, time);
        }
        return timeFormat;
    }

    public static String formatTimeNoDays(Context context, long time) {
        // 0 is treated as "no time" and yields an empty string.
        if (0 == time) {
            return "";
        }
        return TimeUtils.getFormatDate(context.getString(R.string.base_hour24_format_en), time);
    }

    public static String format(Context context, long cretime) {
        // 0 means no creation time and yields "".
        if (0 == cretime) {
            return "";
        }

        String dateFormat;
        String timeDiff;
        long time = System.currentTimeMillis();
        long temChat = time - cretime;
        // The hour is read from the last eight characters of this formatted string, so this
        // resource's pattern must end with HH:mm:ss for a day-time prefix to be found.
        String timeSpace = TimeUtils.get12HourPrefix(context,
                TimeUtils.getHourFromTimeString(TimeUtils.getFormatDate(context.getString(
                        R.string.base_year_month_day_all_format_en), cretime)));
        String months = TimeUtils.getFormatDate(context.getString(
                R.string.base_time_month), cretime);
        String hours24 = TimeUtils.getFormatDate(context.getString(
                R.string.base_hour24_format_en), cretime);
        String hours12 = TimeUtils.getFormatDate(context.getString(
                R.string.base_hour12_format_en), cretime);
        // A creation time in the future is shown as a full date with time, without any relative
        // wording.
        if (temChat < 0) {
            dateFormat = TimeUtils.getFormatDate(context.getString(
                    R.string.base_time_year), cretime);

            if (!TimeUtils.is24Hour(context)){
                timeDiff = StringUtils.concat(dateFormat, "", timeSpace, " ", hours12);
            } else {
                timeDiff = StringUtils.concat(dateFormat, " ", hours24);
            }
            return timeDiff;
        } else if (temChat < TimeUtils.UNIT_MINUTE) {
            timeDiff = context.getString(R.string.base_time_just_now);
        } else if (temChat < TimeUtils.UNIT_HOUR) {
            int minutes = (int) (temChat / TimeUtils.UNIT_MINUTE);
            timeDiff = context.getResources().getQuantityString(R.plurals.base_time_minute_ago
                    , minutes, minutes);
        } else if (TimeUtils.isInSameYear(cretime, time)) {
            // At least an hour old and in the same year. Days are counted by local calendar day,
            // so an entry two hours old made before midnight counts as yesterday.
            int days = (int) TimeUtils.getDaysBetween(cretime, time);
            if (days == 0) {
                if (!TimeUtils.is24Hour(context) && !TextUtils.isEmpty(timeSpace)) {
                    dateFormat = StringUtils.concat(timeSpace, " ", hours12);
                } else {
                    dateFormat = hours24;
                }
            } else if (days == 1) {
                String yesterday = context.getString(R.string.base_yesterday);
                if (!TimeUtils.is24Hour(context)) {
                    if (!TextUtils.isEmpty(timeSpace)) {
                        dateFormat = StringUtils.concat(yesterday, " ", timeSpace, " ", hours12);
                    } else {
                        dateFormat = StringUtils.concat(yesterday, " ", hours24);
                    }
                } else {
                    dateFormat = StringUtils.concat(yesterday, " ", hours24);
                }
            } else {
                if (!TimeUtils.is24Hour(context)) {
                    if (!TextUtils.isEmpty(timeSpace)) {
                        dateFormat = StringUtils.concat(months, " ", timeSpace, " ", hours12);
                    } else {
                        dateFormat = StringUtils.concat(months, " ", hours24);
                    }
                } else {
                    dateFormat = StringUtils.concat(months, " ", hours24);
                }
            }
            timeDiff = dateFormat;
        } else {
            dateFormat = TimeUtils.getFormatDate(context.getString(
                    R.string.base_time_year), cretime);

            if (!TimeUtils.is24Hour(context)) {
                timeDiff = StringUtils.concat(dateFormat, " ", timeSpace, " ", hours12);
            } else {
                timeDiff = StringUtils.concat(dateFormat, " ", hours24);
            }
        }

        return timeDiff;
    }

    /**
     * The pattern comes from resources, so its format follows the app's resource locale.
     */
    public static String formatYearMonthDay(Context context, long time) {
        SimpleDateFormat dateFormat = new SimpleDateFormat();
        dateFormat.applyPattern(context.getString(R.string.base_time_year));
        return dateFormat.format(time);
    }

    public static String formatMonthDay(Context context, long time) {
        SimpleDateFormat dateFormat = new SimpleDateFormat();
        dateFormat.applyPattern(context.getString(R.string.base_time_month));
        return dateFormat.format(time);
    }

    public static boolean isSameDay(long time1,long time2) {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTimeInMillis(time1);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTimeInMillis(time2);
        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
                && cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isToday(long time) {
        // True when both fall on the same local calendar day, in either order.
        return getDaysBetween(System.currentTimeMillis(), time) == 0;
    }
}
