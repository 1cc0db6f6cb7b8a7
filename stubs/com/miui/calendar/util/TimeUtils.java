// Stand-in for the calendar library's com.miui.calendar.util.TimeUtils: the time text of its logs.
package com.miui.calendar.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class TimeUtils {

    /** The calendar's time as local "yyyy-MM-dd HH:mm:ss", or "null". */
    public static String getTimeString(Calendar calendar) {
        if (calendar == null) {
            return "null";
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(calendar.getTimeZone());
        return format.format(calendar.getTime());
    }
}
