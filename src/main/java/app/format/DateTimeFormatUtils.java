/*
 * Formats a millisecond timestamp as text whose parts are chosen by a bit mask of flags.
 * formatDateTime picks a template resource from the weekday, date, time and timezone bits. It then
 * walks that template, turning its 'D', 'T' and 'W' marks into date, time and weekday pattern
 * resources and copying other characters. A Calendar taken from sCalendarPool is set to the
 * timestamp and gets the pattern and a second builder in format. Both builders come from u_2.c
 * and, with the calendar, are handed back through d() before returning.
 */
package app.format;

import android.content.Context;
import android.text.format.DateFormat;

import com.miui.personalassistant.R;

import java.util.HashMap;

import miuix.core.util.u_2;
import miuix.pickerwidget.date.Calendar;

public final class DateTimeFormatUtils {
    /**
     * 缓存日历
     */
    public static final u_2.h_2 sCalendarPool;

    static {
        u_2.e_2 calendarFactory = new u_2.e_2() {
            @Override
            public final Object a() {
                return new Calendar();
            }
        };
        // Reading this field makes sure u_2 is initialized before the pool is built.
        HashMap pools = u_2.a;
        sCalendarPool = new u_2.h_2<>(calendarFactory, 1);
    }

    /**
     * context supplies the 24-hour setting and every string resource. Throws
     * IllegalArgumentException when the template holds a 'D' while none of 128, 256, 512 is set,
     * or a 'T' with no time bit left.
     */
    public static String formatDateTime(Context context, long timeInMillis, int flags) {
        u_2.b_2 builderPool = u_2.c;
        StringBuilder result = (StringBuilder) builderPool.a();
        // With neither 16 nor 32 given, the device setting decides: flags 0 on a 24-hour device
        // becomes 32, which later selects the fmt_time_24hour resources, while 16 selects the
        // 12-hour ones.
        if ((flags & 48) == 0) {
            flags |= DateFormat.is24HourFormat(context) ? 32 : 16;
        }
        // 1024 adds a weekday, any bit of 896 (128, 256, 512) adds a date, any bit of 15 (1, 2, 4,
        // 8) adds a time, and 2048 adds a timezone; 1024|128|8 picks fmt_weekday_date_time. With
        // none of these set, the empty template stays.
        int templateRes = R.string.empty;
        if ((flags & 1024) != 1024) {
            if ((flags & 896) != 0) {
                if ((flags & 15) != 0) {
                    templateRes = (flags & 2048) == 2048 ? R.string.fmt_date_time_timezone : R.string.fmt_date_time;
                } else {
                    templateRes = (flags & 2048) == 2048 ? R.string.fmt_date_timezone : R.string.fmt_date;
                }
            } else if ((flags & 15) != 0) {
                templateRes = (flags & 2048) == 2048 ? R.string.fmt_time_timezone : R.string.fmt_time;
            } else if ((flags & 2048) == 2048) {
                templateRes = R.string.fmt_timezone;
            }
        } else if ((flags & 896) != 0) {
            if ((flags & 15) != 0) {
                templateRes = (flags & 2048) == 2048 ? R.string.fmt_weekday_date_time_timezone : R.string.fmt_weekday_date_time;
            } else {
                templateRes = (flags & 2048) == 2048 ? R.string.fmt_weekday_date_timezone : R.string.fmt_weekday_date;
            }
        } else if ((flags & 15) != 0) {
            templateRes = (flags & 2048) == 2048 ? R.string.fmt_weekday_time_timezone : R.string.fmt_weekday_time;
        } else {
            templateRes = (flags & 2048) == 2048 ? R.string.fmt_weekday_timezone : R.string.fmt_weekday;
        }
        String template = context.getString(templateRes);
        StringBuilder pattern = (StringBuilder) builderPool.a();
        u_2.b_2 calendarPool = sCalendarPool;
        Calendar calendar = (Calendar) calendarPool.a();
        calendar.setTimeZone(null);
        calendar.setTimeInMillis(timeInMillis);
        int length = template.length();
        // 'W' becomes the short weekday resource when 8192 is set, else the long one.
        for (int index = 0; index < length; index++) {
            char charAt = template.charAt(index);
            if (charAt == 'D') {
                int dateRes;
                // 32768 picks numeric date resources, else 4096 short ones, else long ones; inside
                // each, 512, 256 and 128 choose the year, month and day variant.
                if ((32768 & flags) == 32768) {
                    if ((flags & 512) == 512) {
                        dateRes = (flags & 256) == 256 ? (flags & 128) == 128 ? R.string.fmt_date_numeric_year_month_day : R.string.fmt_date_numeric_year_month : R.string.fmt_date_numeric_year;
                    } else if ((flags & 256) == 256) {
                        dateRes = (flags & 128) == 128 ? R.string.fmt_date_numeric_month_day : R.string.fmt_date_numeric_month;
                    } else if ((flags & 128) == 128) {
                        dateRes = R.string.fmt_date_numeric_day;
                    } else {
                        throw new IllegalArgumentException("no any time date");
                    }
                } else if ((flags & 4096) == 4096) {
                    if ((flags & 512) == 512) {
                        dateRes = (flags & 256) == 256 ? (flags & 128) == 128 ? R.string.fmt_date_short_year_month_day : R.string.fmt_date_short_year_month : R.string.fmt_date_year;
                    } else if ((flags & 256) == 256) {
                        dateRes = (flags & 128) == 128 ? R.string.fmt_date_short_month_day : R.string.fmt_date_short_month;
                    } else if ((flags & 128) == 128) {
                        dateRes = R.string.fmt_date_day;
                    } else {
                        throw new IllegalArgumentException("no any time date");
                    }
                } else if ((flags & 512) == 512) {
                    dateRes = (flags & 256) == 256 ? (flags & 128) == 128 ? R.string.fmt_date_long_year_month_day : R.string.fmt_date_long_year_month : R.string.fmt_date_year;
                } else if ((flags & 256) == 256) {
                    dateRes = (flags & 128) == 128 ? R.string.fmt_date_long_month_day : R.string.fmt_date_long_month;
                } else if ((flags & 128) == 128) {
                    dateRes = R.string.fmt_date_day;
                } else {
                    throw new IllegalArgumentException("no any time date");
                }
                pattern.append(context.getString(dateRes));
            } else if (charAt != 'T') {
                pattern.append('W' == charAt ? context.getString((flags & 8192) == 8192 ? R.string.fmt_weekday_short : R.string.fmt_weekday_long) : Character.valueOf(charAt));
            } else {
                // A copy, so trimming changes only this expansion; the checks below still read the
                // original flags.
                int timeFlags = flags;
                // Drops trailing time fields whose value is zero.
                if ((16384 & flags) == 16384) {
                    // Bit 1 is cleared when it is absent or get(22) is 0, if 2, 4 or 8 is set;
                    // then bit 2 too when absent or get(21) is 0, if 4 or 8 is set; then bit 4
                    // when get(20) is 0 and 8 is set. Each step keeps one time bit, so trimming
                    // alone never leads to the throw below.
                    if ((flags & 1) != 1 || calendar.get(22) == 0) {
                        if ((flags & 14) != 0) {
                            timeFlags = flags & -2;
                            if ((flags & 2) != 2 || calendar.get(21) == 0) {
                                if ((flags & 12) != 0) {
                                    timeFlags = flags & -4;
                                    if (calendar.get(20) == 0 && (flags & 8) != 0) {
                                        timeFlags = flags & -8;
                                    }
                                }
                            }
                        }
                    }
                }
                // Bit 8 starts from an hour resource: 16 picks 12-hour, where 64 chooses the plain
                // set over the _pm set, otherwise 24-hour. Lower bits extend it only in a chain, 2
                // only with 4 and 1 only with 2, so 8|1 still gives fmt_time_24hour.
                if ((timeFlags & 8) == 8) {
                    int timeRes = (timeFlags & 16) == 16 ? (timeFlags & 64) == 64 ? (timeFlags & 4) == 4 ? (timeFlags & 2) == 2 ? (timeFlags & 1) == 1 ? R.string.fmt_time_12hour_minute_second_millis : R.string.fmt_time_12hour_minute_second : R.string.fmt_time_12hour_minute : R.string.fmt_time_12hour : (timeFlags & 4) == 4 ? (timeFlags & 2) == 2 ? (timeFlags & 1) == 1 ? R.string.fmt_time_12hour_minute_second_millis_pm : R.string.fmt_time_12hour_minute_second_pm : R.string.fmt_time_12hour_minute_pm : R.string.fmt_time_12hour_pm : (timeFlags & 4) == 4 ? (timeFlags & 2) == 2 ? (timeFlags & 1) == 1 ? R.string.fmt_time_24hour_minute_second_millis : R.string.fmt_time_24hour_minute_second : R.string.fmt_time_24hour_minute : R.string.fmt_time_24hour;
                    pattern.append(context.getString(timeRes));
                } else if ((timeFlags & 4) == 4) {
                    pattern.append(context.getString((timeFlags & 2) == 2 ? (timeFlags & 1) == 1 ? R.string.fmt_time_minute_second_millis : R.string.fmt_time_minute_second : R.string.fmt_time_minute));
                } else if ((timeFlags & 2) == 2) {
                    pattern.append(context.getString((timeFlags & 1) == 1 ? R.string.fmt_time_second_millis : R.string.fmt_time_second));
                } else if ((timeFlags & 1) == 1) {
                    pattern.append(context.getString(R.string.fmt_time_millis));
                } else {
                    throw new IllegalArgumentException("no any time date");
                }
            }
        }
        calendar.format(context, result, pattern);
        builderPool.d(pattern);
        calendarPool.d(calendar);
        // The String is read before result goes back through d(), so the returned text does not
        // depend on the builder afterwards.
        String formatted = result.toString();
        builderPool.d(result);
        return formatted;
    }
}
