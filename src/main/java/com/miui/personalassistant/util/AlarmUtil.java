/*
 * Reads alarms from the alarm content provider and works out when each next fires, to tell whether
 * one rings on a morning soon. getFilteredOrSkippedAlarmsCursor returns enabled or skipped alarms
 * in hour and minute order, and each row becomes an Alarm. calculateAlarmTime turns an alarm's
 * hour, minute, repeat days and skip state into its next fire time, which is compared against a
 * 05:00 to 11:00 window built by getAppointedTime. isHoliday separately looks a date up in the
 * calendar holiday provider.
 */
package com.miui.personalassistant.util;

import android.content.ContentUris;
import android.content.Context;
import android.content.ContentProviderClient;
import android.database.Cursor;
import android.net.Uri;

import com.miui.personalassistant.config.PALog;

import java.util.Calendar;

import miui.provider.ExtraCalendarContracts;

public class AlarmUtil {
    public static final String TAG = "AlarmUtil";
    /**
     * Hours of day bounding the morning window. Both ends are inclusive in the checks, so
     * 11:00:00.000 still counts.
     */
    public static final int ALARM_START = 5;
    public static final int ALARM_END = 11;

    /**
     * Returns the first alarm, in hour and minute order, whose next fire time falls between
     * tomorrow 05:00 and 11:00. A row that fails to build or compute is logged and skipped; any
     * other failure is logged and yields null. The cursor is closed on every path.
     */
    public static Alarm getTomorrowAlarm(Context context) {
        Cursor c = null;
        try {
            c = getFilteredOrSkippedAlarmsCursor(context);
            long startAlarmInMill = getAppointedTomorrowTime(ALARM_START, 0, 0, 0);
            long endAlarmInMill = getAppointedTomorrowTime(ALARM_END, 0, 0, 0);

            while (c != null && c.moveToNext()) {
                try {
                    Alarm  tAlarm = new Alarm(c);
                    long current = calculateAlarmTime(context, tAlarm);
                    if (current >= startAlarmInMill && current <= endAlarmInMill) {
                        return  tAlarm;
                    }
                } catch (Exception e) {
                    PALog.e(TAG, " Exception:" + e);
                }
            }
        } catch (Exception e) {
            PALog.e(TAG, " Exception:" + e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return null;
    }

    /**
     * Only each alarm's next fire time is compared, so an alarm whose next ring is tomorrow does
     * not match, even if it repeats on later days. Returns true on the first match, and false if
     * nothing matches or the query fails.
     */
    public static boolean hasAlarmsInNextThreeDays(Context context) {
        Cursor c = null;

        try {
            c = getFilteredOrSkippedAlarmsCursor(context);
            while (c != null && c.moveToNext()) {
                try {
                    Alarm  tAlarm = new Alarm(c);
                    long current = calculateAlarmTime(context, tAlarm);
                    // Checks the mornings two and three days from today.
                    for (int i = 0; i < 2; i++) {
                        long startAlarmInMill = getAppointedTime(i + 2, ALARM_START, 0, 0, 0);
                        long endAlarmInMill =  getAppointedTime(i + 2, ALARM_END, 0, 0, 0);
                        if (current >= startAlarmInMill && current <= endAlarmInMill) {
                            return true;
                        }
                    }
                } catch (Exception e) {
                    PALog.e(TAG, " Exception:" + e);
                }
            }
        } catch (Exception e) {
            PALog.e(TAG, " Exception:" + e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return false;
    }

    private static long getAppointedTomorrowTime(int hour, int minute,int second, int mill) {
        return  getAppointedTime(1, hour, minute, second, mill);
    }

    /**
     * Moves today forward by day days and sets the wall-clock time. With now Tuesday 22:30,
     * getAppointedTime(1, 5, 0, 0, 0) gives Wednesday 05:00:00.000. Adding to DAY_OF_YEAR rolls
     * into the next year when needed.
     */
    private static long getAppointedTime(int day,int hour, int minute,int second, int mill) {
        Calendar c =  Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        c.add(Calendar.DAY_OF_YEAR, day);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, second);
        c.set(Calendar.MILLISECOND, mill);
        return c.getTimeInMillis();
    }

    /**
     * acquireUnstableContentProviderClient returns null when no provider serves the URI; the query
     * then throws, and both callers catch and log it. The client is released in finally once the
     * query returns, and the caller must close the returned cursor.
     */
    public static Cursor getFilteredOrSkippedAlarmsCursor(Context context) throws Exception {
        Uri uri = Alarm.Columns.CONTENT_URI;
        ContentProviderClient provider = context.getContentResolver().acquireUnstableContentProviderClient(uri);
        try {
            // Keeps rows that are enabled or have a nonzero skip time, sorted by hour and then by
            // minutes.
            return provider.query(Alarm.Columns.CONTENT_URI,
                    Alarm.Columns.ALARM_QUERY_COLUMNS, "enabled=1 OR skiptime!=0",
                    null, "hour, minutes ASC", null);
        } finally {
            provider.release();
        }
    }

    /**
     * An alarm counts as skipped only while its skip time is still in the future; after that it is
     * computed as a normal alarm.
     */
    public static long calculateAlarmTime(Context context, Alarm alarm) {
        boolean skip = alarm.skipTime > System.currentTimeMillis();
        return calculateAlarmTime(null, context,
                alarm.hour, alarm.minutes, alarm.daysOfWeek, skip).getTimeInMillis();
    }

    /**
     * Given an alarm in hours and minutes, return a time suitable for
     * setting in AlarmManager.
     */
    public static Calendar calculateAlarmTime(Calendar calendar,Context context,int hour, int minute,
                                              Alarm.DaysOfWeek daysOfWeek, boolean skip) {

        // start with now
        if (calendar == null)
            calendar = Calendar.getInstance();

        // Any calendar passed in is reset to now here, so only the object is reused, not its time.
        calendar.setTimeInMillis(System.currentTimeMillis());

        int nowHour = calendar.get(Calendar.HOUR_OF_DAY);
        int nowMinute = calendar.get(Calendar.MINUTE);

        // if alarm is behind current time, advance one day
        if (hour < nowHour  ||
                hour == nowHour && minute <= nowMinute) {
            // The comparison uses <= on minutes, so an alarm set for the current minute also moves
            // to tomorrow. At 07:30, a 07:30 alarm gives tomorrow 07:30, while an 08:00 alarm
            // stays today.
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        // The day offset comes from daysOfWeek, using the skip-one variant when skip is set. Only
        // a positive count moves the date, and adding to DAY_OF_WEEK advances whole days, as
        // DAY_OF_YEAR does.
        int addDays;
        if (skip) {
            addDays = daysOfWeek.getNextAlarmSkipOne(context, calendar);
        } else {
            addDays = daysOfWeek.getNextAlarm(context, calendar);
        }

        if (addDays > 0) calendar.add(Calendar.DAY_OF_WEEK, addDays);
        return calendar;
    }

    /**
     * Returns whether the given day is a holiday, or a weekend day not marked as a workday.
     */
    public static boolean isHoliday(Context context ,Calendar calendar) {
        // The date's millisecond value is appended as the id on the holiday URI; negative times
        // skip the lookup and return false. If no row comes back, the answer is false even on a
        // weekend, because the weekend check runs only when a row exists.
        if (calendar.getTimeInMillis() >= 0) {
            Cursor c = context.getContentResolver().query(ContentUris.withAppendedId(
                    ExtraCalendarContracts.HolidayContracts.HOLIDAY_CONTENT_URI,calendar.getTimeInMillis()), null,null,null,null);
            if (c != null) {
                try {
                    if (c.moveToFirst()) {
                        // column 2 holds the holiday type: 1 holiday, 2 workday
                        int holidayType = c.getInt(2);
                        if (1 == holidayType) {
                            return true;
                        } else if (2 != holidayType) {
                            if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY ||
                                    calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                                return true;
                            }
                        }
                    }
                } finally {
                    c.close();
                }
            }
        }
        return  false;
    }
}
