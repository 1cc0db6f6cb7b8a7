package com.miui.personalassistant.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import java.util.Calendar;

/**
 * One row of the clock app's alarm table: the ring time, its repeat days and, while a ring is
 * skipped, the time the skip lasts until.
 */
public final class Alarm {

    public static class Columns implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse("content://com.android.deskclock/alarm");

        public static final String HOUR = "hour";
        public static final String MINUTES = "minutes";
        public static final String DAYS_OF_WEEK = "daysofweek";
        public static final String ENABLED = "enabled";
        public static final String SKIP_TIME = "skiptime";

        /** The columns read by {@link Alarm#Alarm(Cursor)}, in the order of the indexes below. */
        public static final String[] ALARM_QUERY_COLUMNS = {
                _ID, HOUR, MINUTES, DAYS_OF_WEEK, ENABLED, SKIP_TIME};

        static final int ALARM_ID_INDEX = 0;
        static final int ALARM_HOUR_INDEX = 1;
        static final int ALARM_MINUTES_INDEX = 2;
        static final int ALARM_DAYS_OF_WEEK_INDEX = 3;
        static final int ALARM_ENABLED_INDEX = 4;
        static final int ALARM_SKIP_TIME_INDEX = 5;
    }

    public int id;
    public int hour;
    public int minutes;
    public DaysOfWeek daysOfWeek;
    public boolean enabled;
    public long skipTime;

    public Alarm(Cursor c) {
        id = c.getInt(Columns.ALARM_ID_INDEX);
        hour = c.getInt(Columns.ALARM_HOUR_INDEX);
        minutes = c.getInt(Columns.ALARM_MINUTES_INDEX);
        daysOfWeek = new DaysOfWeek(c.getInt(Columns.ALARM_DAYS_OF_WEEK_INDEX));
        enabled = c.getInt(Columns.ALARM_ENABLED_INDEX) == 1;
        skipTime = c.getLong(Columns.ALARM_SKIP_TIME_INDEX);
    }

    /**
     * The repeat days as a bit set: bit 0 Monday through bit 6 Sunday. No bit set is a one-time
     * alarm.
     */
    public static final class DaysOfWeek {
        private final int mDays;

        public DaysOfWeek(int days) {
            mDays = days;
        }

        private boolean isSet(int day) {
            return (mDays & (1 << day)) > 0;
        }

        /** Monday 0 through Sunday 6. */
        private static int dayIndex(Calendar c) {
            return (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        }

        /**
         * Days from the calendar's date to the next repeat day (0 when the date is one); -1 for a
         * one-time alarm, which rings on the date as it is.
         */
        public int getNextAlarm(Context context, Calendar c) {
            if (mDays == 0) {
                return -1;
            }
            int today = dayIndex(c);
            int dayCount = 0;
            for (; dayCount < 7; dayCount++) {
                if (isSet((today + dayCount) % 7)) {
                    break;
                }
            }
            return dayCount;
        }

        /** As {@link #getNextAlarm}, with the next ring skipped: days to the repeat day after it. */
        public int getNextAlarmSkipOne(Context context, Calendar c) {
            int first = getNextAlarm(context, c);
            if (first < 0) {
                return -1;
            }
            int today = dayIndex(c);
            for (int dayCount = first + 1; dayCount <= first + 7; dayCount++) {
                if (isSet((today + dayCount) % 7)) {
                    return dayCount;
                }
            }
            return first + 7;
        }
    }
}
