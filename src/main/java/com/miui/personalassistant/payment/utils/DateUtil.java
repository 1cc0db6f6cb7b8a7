/*
 * Normalizes epoch-millisecond times to the start of their month or day, tests times against the
 * current week or year, counts months up to now, and formats the current time of day. All calendar
 * work uses Calendar.getInstance(), so results depend on the device's default time zone and
 * locale. The two SimpleDateFormat patterns are held per thread because SimpleDateFormat is not
 * thread-safe.
 */
package com.miui.personalassistant.payment.utils;

import com.miui.personalassistant.config.PALog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
    private static final ThreadLocal<SimpleDateFormat> DATE_FORMAT_1 = new ThreadLocal<SimpleDateFormat>() {
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM");
        }
    };
    private static final ThreadLocal<SimpleDateFormat> DATE_FORMAT_2 = new ThreadLocal<SimpleDateFormat>() {
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd");
        }
    };
    private static final String TAG = "DateUtil";

    /**
     * Returns local midnight on the first day of the month containing time. clear() wipes every
     * field, so only year and month survive, and the day defaults to 1 with a zero time of day.
     */
    public static long getMonthSubstituteTime(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        int year = calendar.get(1);
        int month = calendar.get(2);
        calendar.clear();
        calendar.set(1, year);
        calendar.set(2, month);
        return calendar.getTimeInMillis();
    }

    /**
     * Truncates in the same way as the long overload, but mutates the passed calendar, leaving it
     * set to the start of its month.
     */
    public static long getMonthSubstituteTime(Calendar calendar) {
        int year = calendar.get(1);
        int month = calendar.get(2);
        calendar.clear();
        calendar.set(1, year);
        calendar.set(2, month);
        return calendar.getTimeInMillis();
    }

    /**
     * Adds one month before truncating, so a time on the 31st of January lands on the start of
     * February rather than spilling into March.
     */
    public static long getNextMonthSubstituteTime(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.add(2, 1);
        return getMonthSubstituteTime(calendar);
    }

    /**
     * Keeps year, month and day of month after clear(), giving local midnight at the start of that
     * day.
     */
    public static long getDaySubstituteTime(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        int year = calendar.get(1);
        int month = calendar.get(2);
        int day = calendar.get(5);
        calendar.clear();
        calendar.set(1, year);
        calendar.set(2, month);
        calendar.set(5, day);
        return calendar.getTimeInMillis();
    }

    /**
     * Reaches the start of the month by formatting year and month as text and parsing it with the
     * yyyy-MM pattern; returns null only if parsing fails.
     */
    public static Date getMonthDate(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.setTimeInMillis(time);
        try {
            // calendar.get(2) counts months from 0, hence the +1 before formatting.
            return DATE_FORMAT_1.get().parse(String.format("%s-%s", new Object[]{Integer.valueOf(calendar.get(1)), Integer.valueOf(calendar.get(2) + 1)}));
        } catch (ParseException e) {
            PALog.e(TAG, "ParseException", e);
            return null;
        }
    }

    /**
     * Uses the getMonthDate approach with the day of month added, giving the Date for local
     * midnight of that day.
     */
    public static Date getDayDate(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.setTimeInMillis(time);
        try {
            return DATE_FORMAT_2.get().parse(String.format("%s-%s-%s", new Object[]{Integer.valueOf(calendar.get(1)), Integer.valueOf(calendar.get(2) + 1), Integer.valueOf(calendar.get(5))}));
        } catch (ParseException e) {
            PALog.e(TAG, "ParseException", e);
            return null;
        }
    }

    /**
     * Unlike getNextMonthSubstituteTime, this keeps the day and the time of day.
     */
    public static Date nextMonthDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(2, 1);
        return calendar.getTime();
    }

    /**
     * Compares the week-based year as well as the week number, so a late-December time that falls
     * in week 1 of the next week year matches a current time in that same week.
     */
    public static boolean isCurrentWeek(long time) {
        boolean result = true;
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.getWeekYear();
        int currentWeek = calendar.get(3);
        calendar.setTime(new Date(time));
        int year = calendar.getWeekYear();
        int week = calendar.get(3);
        if (currentYear != year || week != currentWeek) {
            result = false;
        }
        return result;
    }

    public static boolean isCurrentYear(long time) {
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(1);
        calendar.setTime(new Date(time));
        if (currentYear == calendar.get(1)) {
            return true;
        }
        return false;
    }

    /**
     * Counts calendar months from the month of time through the current month, both included; a
     * time in a later month or year than now gives 0.
     */
    public static int getMonthInterval(long time) {
        Calendar calendarNow = Calendar.getInstance();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        int nowYear = calendarNow.get(1);
        int nowMonth = calendarNow.get(2);
        int year = calendar.get(1);
        int month = calendar.get(2);
        if (nowYear > year) {
            // Months left in the earlier year, plus whole years between, plus months of the
            // current year: with month index 10 last year and index 2 now, this is 0 + 2 + 3 = 5.
            return (((nowYear - year) - 1) * 12) + nowMonth + ((12 - month) + 1);
        }
        return (nowYear == year && nowMonth >= month) ? (nowMonth - month) + 1 : 0;
    }

    /**
     * Formats the current hour of day and minute with seconds fixed at 00, for example 09:05:00.
     */
    public static String getCurrentMinute() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(11);
        int minute = calendar.get(12);
        return String.format("%02d:%02d:00", new Object[]{Integer.valueOf(hour), Integer.valueOf(minute)});
    }
}
