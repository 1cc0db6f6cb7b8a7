/*
 * Holds millisecond unit constants and helpers that format dates, truncate a time to the start of
 * its day, report the 24-hour setting, and look up localized day-period and weekday labels in
 * string arrays.
 */
package com.miui.personalassistant.utils;

import android.content.Context;
import android.text.format.DateFormat;

import com.miui.personalassistant.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class TimeUtil {
    public static final long UNIT_DAY = 86400000;
    public static final long UNIT_HOUR = 3600000;
    public static final long UNIT_MINUTE = 60000;
    public static final long UNIT_SECOND = 1000;
    private static String TAG = "TimeUtil";
    /**
     * Each pair is a half-open hour range [start, end), so 18 falls in index 5. Hour 23 matches no
     * range, so getDayTimeSpace returns "" for it.
     */
    private static final int[][] TIME_SPACE = {new int[]{0, 1}, new int[]{1, 6}, new int[]{6, 12}, new int[]{12, 13}, new int[]{13, 18}, new int[]{18, 19}, new int[]{19, 23}};

    private TimeUtil() {
    }

    /**
     * hour is an hour of day, so hour 12 matches index 3. Returns "" when no range matches. The
     * string array needs at least seven entries.
     */
    public static String getDayTimeSpace(Context context, int hour) {
        String[] stringArray = context.getResources().getStringArray(R.array.pa_day_time_space);
        int length = TIME_SPACE.length;
        for (int index = 0; index < length; index++) {
            if (hour >= TIME_SPACE[index][0] && hour < TIME_SPACE[index][1]) {
                return stringArray[index];
            }
        }
        return "";
    }

    public static String getFormatDate(String pattern, long timeMillis) {
        try {
            // The Long is formatted as epoch milliseconds in the default locale. An invalid
            // pattern throws IllegalArgumentException, which is caught here, logged, and turned
            // into null.
            return new SimpleDateFormat(pattern, Locale.getDefault()).format(Long.valueOf(timeMillis));
        } catch (Exception e) {
            PALog.e(TAG, e.toString());
            return null;
        }
    }

    public static long getStartTimestampOfDay(long timeMillis) {
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(timeMillis);
        // Fields 11..14 are Calendar.HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND. Zeroing them in
        // the default time zone turns 14:35:20.123 into 00:00:00.000 of the same local day.
        instance.set(11, 0);
        instance.set(12, 0);
        instance.set(13, 0);
        instance.set(14, 0);
        return instance.getTimeInMillis();
    }

    public static String getWeekDay(Context context, int index) {
        // index is used as the array index directly; a value outside it throws ArrayIndexOutOfBoundsException.
        return context.getResources().getStringArray(R.array.pa_home_week_days)[index];
    }

    public static boolean is24Hour(Context context) {
        // Follows the user's 24-hour setting and falls back to the locale's default when none is
        // set.
        return DateFormat.is24HourFormat(context);
    }
}
