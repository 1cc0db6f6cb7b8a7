// Stand-in for miuix.pickerwidget.date.Calendar: a calendar with solar and Chinese lunar fields (lunar values from the platform's
// ICU Chinese calendar). Fields: 1 year, 2 lunar year, 5 month, 6 lunar month (0-based), 9 day, 10 lunar day, 14 weekday,
// 18 hour, 20 minute, 21 second, 22 millisecond.
package miuix.pickerwidget.date;

import android.content.Context;
import android.icu.util.ChineseCalendar;

import java.text.SimpleDateFormat;
import java.time.YearMonth;
import java.util.Locale;
import java.util.TimeZone;

public class Calendar {
    private final java.util.Calendar mSolar = java.util.Calendar.getInstance();

    public static Calendar getInstance() {
        return new Calendar();
    }

    private static int solarField(int field) {
        switch (field) {
            case 1: return java.util.Calendar.YEAR;
            case 5: return java.util.Calendar.MONTH;
            case 9: return java.util.Calendar.DAY_OF_MONTH;
            case 14: return java.util.Calendar.DAY_OF_WEEK;
            case 18: return java.util.Calendar.HOUR_OF_DAY;
            case 20: return java.util.Calendar.MINUTE;
            case 21: return java.util.Calendar.SECOND;
            case 22: return java.util.Calendar.MILLISECOND;
            default: return -1;
        }
    }

    private ChineseCalendar lunar() {
        ChineseCalendar c = new ChineseCalendar(TimeZone.getDefault().equals(mSolar.getTimeZone()) ? android.icu.util.TimeZone.getDefault()
                : android.icu.util.TimeZone.getTimeZone(mSolar.getTimeZone().getID()));
        c.setTimeInMillis(mSolar.getTimeInMillis());
        return c;
    }

    public int get(int field) {
        switch (field) {
            case 2: return lunar().get(ChineseCalendar.EXTENDED_YEAR) - 2637;
            case 6: return lunar().get(ChineseCalendar.MONTH);
            case 10: return lunar().get(ChineseCalendar.DAY_OF_MONTH);
            default:
                int f = solarField(field);
                if (f < 0) {
                    throw new IllegalArgumentException("unknown field " + field);
                }
                return mSolar.get(f);
        }
    }

    public Calendar set(int field, int value) {
        int f = solarField(field);
        if (f < 0) {
            throw new IllegalArgumentException("field " + field + " cannot be set");
        }
        mSolar.set(f, value);
        return this;
    }

    public Calendar set(int year, int month, int day, int hour, int minute, int second, int millis) {
        mSolar.set(year, month, day, hour, minute, second);
        mSolar.set(java.util.Calendar.MILLISECOND, millis);
        return this;
    }

    public int getActualMaximum(int field) {
        if (field == 10) {
            return lunar().getActualMaximum(ChineseCalendar.DAY_OF_MONTH);
        }
        int f = solarField(field);
        if (f < 0) {
            throw new IllegalArgumentException("unknown field " + field);
        }
        return mSolar.getActualMaximum(f);
    }

    /** Days in a month (0-based) of a year. */
    public int daysInMonth(int year, int month) {
        return YearMonth.of(year, month + 1).lengthOfMonth();
    }

    /** Whether the date lies outside the years the lunar tables cover (1900-2100). */
    public boolean outOfChineseCalendarRange() {
        int y = mSolar.get(java.util.Calendar.YEAR);
        return y < 1901 || y > 2099;
    }

    public long getTimeInMillis() {
        return mSolar.getTimeInMillis();
    }

    public Calendar setTimeInMillis(long millis) {
        mSolar.setTimeInMillis(millis);
        return this;
    }

    /** Null means the default time zone. */
    public Calendar setTimeZone(TimeZone zone) {
        mSolar.setTimeZone(zone == null ? TimeZone.getDefault() : zone);
        return this;
    }

    public String format(Context context, CharSequence pattern) {
        return format(context, new StringBuilder(), pattern).toString();
    }

    public StringBuilder format(Context context, StringBuilder out, CharSequence pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern.toString(), Locale.getDefault());
        f.setTimeZone(mSolar.getTimeZone());
        return out.append(f.format(mSolar.getTime()));
    }
}
