package com.miui.personalassistant.utils;

import java.util.Calendar;

/**
 * Date arithmetic for all-day schedule items: an all-day item ends at the last millisecond of the
 * local day it starts on.
 */
public final class DateUtils {

    /**
     * [start, end) hours of the seven periods of the day named by R.array.pa_day_time_space, in its
     * order: late night, early morning, morning, noon, afternoon, evening, night.
     */
    public static final int[][] HOUR_RANGES = {{0, 5}, {5, 8}, {8, 11}, {11, 13}, {13, 18}, {18, 20}, {20, 24}};

    private DateUtils() {
    }

    public static long allDayEndTime(long startMillis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(startMillis);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, 1);
        return c.getTimeInMillis() - 1;
    }

    public static long toAllDayMillis(long startMillis) {
        return allDayEndTime(startMillis);
    }
}
