/*
 * Formats timestamps for display, leaving out the year when the timestamp falls in the current
 * calendar year; a fixed month-day hour-minute pattern is also offered.
 */
package com.miui.personalassistant.express.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import miui.date.DateUtils;

public class DateUtil {
    private DateUtil() {}

    /**
     * Uses the default time zone, and reuses one Calendar by reading the current year before
     * resetting it to the timestamp.
     */
    public static boolean isCurrentYear(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        int nowYear = calendar.get(Calendar.YEAR);

        Date date = new Date(timestamp);
        calendar.setTime(date);
        int timeYear = calendar.get(Calendar.YEAR);

        return nowYear == timeYear;
    }

    public static String getFormattedDate(long timestamp) {
        // 896 adds the year flag to the 384 date/time flags
        return isCurrentYear(timestamp) ? DateUtils.formatDateTime(timestamp, 384)
                : DateUtils.formatDateTime(timestamp, 896);
    }

    public static String getFormattedTime(long millis) {
        // Example: 9:05 on March 7 gives 03-07 09:05; the year never appears.
        SimpleDateFormat s = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        return s.format(millis);
    }
}
