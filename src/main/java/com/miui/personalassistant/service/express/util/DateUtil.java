/*
 * Date helpers that count calendar days between Dates in the device time zone, find the days until
 * a date next recurs, format epoch milliseconds for display, and parse date and time strings into
 * TimeStamp objects. The parsers return null rather than throwing on null, empty or malformed
 * input.
 */
package com.miui.personalassistant.service.express.util;

import android.content.Context;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.format.DateTimeFormatUtils;
import app.report.time.TimeStamp;

public class DateUtil {
    public static final String DATE_PATTERN = "yyyy-MM-dd";
    private static final String TAG = "DateUtil";
    /**
     * SimpleDateFormat keeps mutable parse state, so each thread gets its own instance from
     * ExpressDateSupplier; getYymmdd reads it.
     */
    public static final ThreadLocal<SimpleDateFormat> yyyyMMdd = ThreadLocal.withInitial(new ExpressDateSupplier());

    private DateUtil() {
    }

    public static SimpleDateFormat createYyyyMMddFormat() {
        return createYyyyMMddFormatInstance();
    }

    public static long calculateDaysDifference(Date date1, Date date2) {
        // Both Dates become local calendar dates first, so time of day is ignored: 23:00 on the
        // 1st to 01:00 on the 2nd gives 1, and the result is negative when date2 is earlier.
        LocalDate localDate1 = date1.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
        LocalDate localDate2 = date2.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
        return ChronoUnit.DAYS.between(localDate1, localDate2);
    }

    public static long calculateDaysDifferenceExcludingYears(Date date1, Date date2) {
        LocalDate localDate1 = date1.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
        // Moves date2 into date1's year, so date1 2023-12-30 and date2 2025-01-02 compare as
        // 2023-01-02 and give -362; a February 29 date2 becomes February 28 in a non-leap year.
        LocalDate localDate2 = date2.toInstant().atZone(ZoneId.systemDefault()).toLocalDate().withYear(localDate1.getYear());
        return ChronoUnit.DAYS.between(localDate1, localDate2);
    }

    public static int findDaysAway(Date target, Date today) {
        int daysAway = getDays(target, today);
        if (daysAway >= 0) {
            return daysAway;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(target);
        // Calendar months are zero-based, so month 1 below is February.
        int increment = 1;
        // February 29 only recurs every four years
        if (1 == calendar.get(Calendar.MONTH) && 29 == calendar.get(Calendar.DAY_OF_MONTH)) {
            increment = 4;
        }
        // Rolls the target forward by whole years until it is not in the past: target 2020-03-05
        // with today 2024-03-10 reaches 2024-03-05 (-5), then 2025-03-05, giving 360 at midnight
        // with no daylight-saving shift.
        while (daysAway < 0) {
            calendar.add(Calendar.YEAR, increment);
            daysAway = getDays(calendar.getTime(), today);
        }
        return daysAway;
    }

    public static Date getCurDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    private static int getDays(Date target, Date today) {
        // 86400000 ms is 24 hours; the long quotient truncates toward zero before the int cast, so
        // 36 hours gives 1, -36 hours gives -1, and a target under a day in the past gives 0.
        return (int) ((target.getTime() - today.getTime()) / 86400000);
    }

    public static String getFormattedDate(Context context, long time) {
        return isCurrentYear(time) ? DateTimeFormatUtils.formatDateTime(context, time, 384) : DateTimeFormatUtils.formatDateTime(context, time, 896);
    }

    public static String getFormattedTime(long time) {
        // DateFormat.format accepts a Number as epoch milliseconds; output is 24-hour, like 03-07
        // 14:05.
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(Long.valueOf(time));
    }

    public static String getYymmdd(long time) {
        Date date = new Date();
        date.setTime(time);
        return yyyyMMdd.get().format(date);
    }

    public static boolean isCurrentYear(long time) {
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        calendar.setTime(new Date(time));
        return currentYear == calendar.get(Calendar.YEAR);
    }

    private static SimpleDateFormat createYyyyMMddFormatInstance() {
        return new SimpleDateFormat("yyyyMMdd");
    }

    public static TimeStamp parseDateString(String travelDate) {
        String date = travelDate;
        if (date == null) {
            return null;
        }
        if (travelDate.isEmpty()) {
            return null;
        }
        try {
            // Text not matching yyyy-MM-dd throws DateTimeParseException, caught below as null.
            LocalDate localDate = LocalDate.parse(date, DateTimeFormatter.ofPattern(DATE_PATTERN));
            if (localDate == null) {
                return null;
            }
            TimeStamp ret = new TimeStamp();
            ret.year = -1;
            ret.month = -1;
            ret.day = -1;
            ret.hour = -1;
            ret.minute = -1;
            ret.second = -1;
            // Month is 1-based and the time fields stay -1, so 2024-03-07 gives 2024, 3, 7.
            ret.year = localDate.getYear();
            ret.month = localDate.getMonthValue();
            ret.day = localDate.getDayOfMonth();
            return ret;
        } catch (Exception e) {
            Log.e(TAG, "parseDateString err", e);
            return null;
        }
    }

    public static TimeStamp parseTimeString(String travelTime) {
        if (travelTime == null) {
            return null;
        }
        if (!travelTime.isEmpty()) {
            try {
                // Only the first two colon-separated parts are used and ranges are not checked:
                // 08:30:15 gives 8 and 30, while 0830 returns null.
                String[] split = travelTime.split(":");
                if (split.length < 2) {
                    return null;
                }
                return new TimeStamp(Integer.parseInt(split[0]), Integer.parseInt(split[1]));
            } catch (NumberFormatException e) {
                Log.e(TAG, "convertTimeToPADate err", e);
            }
        }
        return null;
    }
}
