/*
 * A mutable hour-and-minute value with comparison and arithmetic, used to work out course times;
 * every plus and minus method changes this object in place and returns it for chaining.
 */
package com.miui.home.launcher.assistant.transition.service.course.utils;

import com.miui.personalassistant.config.PALog;

import java.util.Calendar;

public class LocalTime {
    private static final String TAG = "LocalTime";
    private int hour;
    private int minute;

    public LocalTime(int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
    }

    /**
     * Expects "H:M" text such as "8:30". With any other number of colon-separated parts it logs a
     * warning and leaves both fields at 0. Integer.parseInt throws NumberFormatException on
     * non-numeric parts.
     */
    public LocalTime(String dateTime) {
        String[] time = dateTime.split(":");
        if(time.length == 2) {
            hour = Integer.parseInt(time[0]);
            minute = Integer.parseInt(time[1]);
        } else {
            PALog.w(TAG, "local time format error");
        }
    }

    public static LocalTime now() {
        Calendar calendar = Calendar.getInstance();
        return new LocalTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
    }

    public static LocalTime parse(String dateTime) {
        return new LocalTime(dateTime);
    }

    public boolean isBefore(LocalTime time) {
        // Equal times count as before, so isAfter means strictly later.
        return hour < time.hour || (hour == time.hour && minute <= time.minute);
    }

    public boolean isAfter(LocalTime time) {
        return !isBefore(time);
    }

    public LocalTime plusHours(int hours) {
        hour = (hour + hours) % 24;
        return this;
    }

    /**
     * Carries whole hours out of the minute total without wrapping the hour at 24. Example: 10:50
     * plus 25 gives minute 75, hour 11, minute 15, so 11:15.
     */
    public LocalTime plusMinutes(int minutes) {
        minute += minutes;
        hour += minute / 60;
        minute %= 60;
        return this;
    }

    public LocalTime minusHours(int hours) {
        hour -= hours;
        return this;
    }

    /**
     * Subtracts whole hours first, then borrows an hour when the minute field is too small.
     * Example: 10:20 minus 85 gives hours 1 and minutes 25, so hour 9; since 20 < 25 the minute
     * becomes 80 and the hour 8, so the result is 8:55.
     */
    public LocalTime minusMinutes(int minutes) {
        final int hours = minutes / 60;
        minutes %= 60;
        hour -= hours;
        if (minute < minutes) {
            minute += 60;
            hour--;
        }
        minute -= minutes;
        return this;
    }

    public int getMinute() {
        return minute;
    }

    public int getHour() {
        return hour;
    }

    @Override
    public String toString() {
        // Fields are not zero-padded, so 9:05 prints as "9:5".
        return hour + ":" + minute;
    }
}
