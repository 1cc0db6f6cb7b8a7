/*
 * Converts between date/time strings, epoch milliseconds and display text, using the default
 * locale and time zone. The parsers return 0 when the input does not match their pattern.
 * formatTime chains getFormatDate, getHourFromTimeString, get12HourPrefix, getDaysBetween and
 * is24Hour to show a time only when it falls on today's calendar day. The only shared state is
 * constant tables, and each parse or format call creates its own SimpleDateFormat.
 */
package com.miui.personalassistant.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.miui.personalassistant.R;
import com.miui.personalassistant.config.PALog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class TimeUtil {
    private static final String TAG = "TimeUtil";
    public static final String KEY_DATE = "key_date";
    public static final String KEY_TIME = "key_time";

    private static final long UNIT_DAY = 24 * 60 * 60 * 1000;
    private static final long UNIT_HOUR = 60 * 60 * 1000;
    private static final long UNIT_MINUTE = 60 * 1000;
    /**
     * Half-open hour ranges [start, end) covering 0 to 24. Entry i is paired with entry i of the
     * day_time_space string array, so that array needs at least seven entries.
     */
    private static final int[][] TIME_SPACE = {{0, 1}, {1, 6}, {6, 12}, {12, 13}, {13, 18}, {18, 19}, {19, 24}};

    /**
     * Parses "yyyy-MM-dd" to local midnight in milliseconds. Unparsable text is logged and gives
     * 0.
     */
    public static long getMillsFromDate(String dateString){
        long mills = 0;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date date = sdf.parse(dateString);
            mills = date.getTime();
        } catch (ParseException e) {
            PALog.e(TAG, e.getMessage());
        }
        return  mills;
    }

    /**
     * Same as getMillsFromDate but with a time part. The result is 0 when the text does not match.
     */
    public static long getMillsTimeFromTime(String dateString){
        long mills = 0;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = sdf.parse(dateString);
            mills = date.getTime();
        } catch (ParseException e) {
            PALog.e(TAG, e.getMessage());
        }
        return  mills;
    }

    /**
     * Returns null when the text has no 月. Otherwise, each field takes two characters before its
     * marker if the character two places back is a digit, else one. Example: for "12月5日 08:30", 月
     * is at 2 and char 0 is a digit, giving "12". 日 is at 4 and char 2 is not a digit, giving "5".
     * The colon is at 8 and char 6 is a digit, so the time is substring(6, 11), "08:30". The date
     * keeps the digits as found, unpadded.
     */
    public static Map<String, String> formatTimeContent(String timeString) {
        Map<String, String> timeContentMap = null;
        int mm = timeString.indexOf("月");
        String mMonth = "", mDay = "", mTime = "";
        int mYear;
        if (mm != -1) {
            timeContentMap = new HashMap<String, String>();
            if (mm -2 >= 0) {
                String monthStr = String.valueOf(timeString.charAt(mm - 2));
                if (monthStr.matches("[0-9]+")) {
                    mMonth = timeString.substring(mm - 2, mm);
                } else {
                    mMonth = timeString.substring(mm -1, mm);
                }
            } else {
                mMonth = timeString.substring(mm -1, mm);
            }
            int dd = timeString.indexOf("日");
            String dayStr = String.valueOf(timeString.charAt(dd - 2));
            if (dayStr.matches("[0-9]+")) {
                mDay = timeString.substring(dd - 2, dd);
            } else {
                mDay = timeString.substring(dd -1, dd);
            }

            int tt = timeString.indexOf(":");
            String hourStr = String.valueOf(timeString.charAt(tt - 2));
            if (hourStr.matches("[0-9]+")) {
                mTime = timeString.substring(tt - 2, tt + 3);
            } else {
                // With a one-digit hour, the time is four characters, such as "8:30".
                mTime = timeString.substring(tt -1, tt + 3);
            }

            int yy = timeString.indexOf("年");
            if (yy == -1) {
                Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
            } else {
                // An explicit year is the four characters just before 年.
                mYear = Integer.parseInt(timeString.substring(yy - 4, yy));
            }
            String dateString = mYear +"-"+mMonth+"-"+mDay;
            long mills = getMillsFromDate(dateString);
            long currentMills = System.currentTimeMillis();
            // Without a year, a date more than one day in the past is taken to be next year. For example, "1月2日"
            // read late in December with the current year lands in the past and moves to next
            // year.
            if (yy == -1 && currentMills > mills + 24*60*60*1000) {
                // Only the stored date changes here; mills was computed with the unadjusted year.
                mYear++;
            }
            timeContentMap.put(KEY_DATE, mYear + "-" + mMonth + "-" + mDay);
            timeContentMap.put(KEY_TIME, mTime);
        }
        return timeContentMap;
    }

    public static boolean is24Hour(Context context){
        // When the setting is unset or empty, 24-hour is assumed. Any value other than "24" means
        // 12-hour.
        String timeFormat = Settings.System.getString(context.getContentResolver(), Settings.System.TIME_12_24);
        boolean time24is = true;
        if (!TextUtils.isEmpty(timeFormat)){
            time24is = timeFormat.equals("24");
        }
        return time24is;
    }

    public static String get12HourPrefix(Context context, int hour) {
        String[] TIME_TXT = context.getResources().getStringArray(R.array.day_time_space);
        int len = TIME_SPACE.length;
        for (int i = 0; i < len; i++) {
            // Hour 14 falls in {13, 18}, so label 4 is returned. An hour outside 0–23, such as the
            // 25 from getHourFromTimeString, matches no range and yields "".
            if (hour >= TIME_SPACE[i][0] && hour < TIME_SPACE[i][1]) {
                return TIME_TXT[i];
            }
        }
        return "";
    }

    public static int getHourFromTimeString(String time) {
        if (TextUtils.isEmpty(time)) {
            return 25;
        }
        // Reads the two characters at length-8 to length-6, the hour of a string ending in
        // "HH:mm:ss". For "… 14:05:09" this yields 14. Empty input gives 25, which no hour range
        // matches.
        return Integer.parseInt(time.substring(time.length() - 8, time.length() - 6));
    }

    public static String getFormatDate(String format, long time) {
        SimpleDateFormat f = new SimpleDateFormat();
        f.applyPattern(format);
        return f.format(time);
    }

    public static long getMillsTimeFromWeatherTime(String dateString){
        long mills = 0;
        try {
            // The literal 'T' separates date and time, and z parses a trailing zone designator.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssz");
            Date date = sdf.parse(dateString);
            mills = date.getTime();
        } catch (ParseException e) {
            PALog.e(TAG, e.getMessage());
        }
        return  mills;
    }

    public static long getDaysBetween(long fromDate, long toDate) {
        Calendar fromCalendar = Calendar.getInstance();
        fromCalendar.setTimeInMillis(fromDate);
        fromCalendar.set(Calendar.HOUR_OF_DAY, 0);
        fromCalendar.set(Calendar.MINUTE, 0);
        fromCalendar.set(Calendar.SECOND, 0);
        fromCalendar.set(Calendar.MILLISECOND, 0);

        Calendar toCalendar = Calendar.getInstance();
        toCalendar.setTimeInMillis(toDate);
        toCalendar.set(Calendar.HOUR_OF_DAY, 0);
        toCalendar.set(Calendar.MINUTE, 0);
        toCalendar.set(Calendar.SECOND, 0);
        toCalendar.set(Calendar.MILLISECOND, 0);

        // Both ends are first truncated to local midnight. Rounding then absorbs 23- or 25-hour
        // days around clock changes. From 23:00 to 01:00 the next day gives 1, although only two
        // hours pass. The result is negative when toDate is earlier.
        return Math.round((double) (toCalendar.getTimeInMillis() - fromCalendar.getTimeInMillis()) / (24 * 60 * 60 * 1000));
    }

    public static long getHoursBetween(long fromTime, long toTime){
        // Integer division truncates toward zero: 90 minutes gives 1, and minus 90 minutes gives
        // -1.
        return  (toTime - fromTime) / (60 * 60 * 1000);
    }

    public static String formatTime(Context context, long time) {
        // Zero is the "no time" case; it is shown as an empty string.
        if (0 == time) {
            return "";
        }
        long nowLong = System.currentTimeMillis();
        String hourAndMin = "";
        String TWelveHour = getFormatDate(context.getString(R.string.year_month_day_all_format_en), time);
        // The hour is read from the last eight characters, so the year_month_day_all_format_en
        // pattern must end in a two-digit 24-hour hour, minutes and seconds.
        int dHour = getHourFromTimeString(TWelveHour);
        String prefix = get12HourPrefix(context, dHour);
        String _24Hour = getFormatDate(context.getString(R.string.hour24_format_en), time);
        String _12Hour = getFormatDate(context.getString(R.string.hour12_format_en), time);
        int days = (int) getDaysBetween(time, nowLong);
        // Only a time on today's calendar day produces text. Any other day leaves hourAndMin as
        // "".
        if (days == 0) {
            if (!TimeUtil.is24Hour(context)) {
                if (!TextUtils.isEmpty(prefix)) {
                    // In 12-hour mode the period label and the 12-hour text are joined with a
                    // space. If the hour matches no label, the text is used alone.
                    hourAndMin = StringUtil.stringConnect(prefix, " ", _12Hour);
                } else {
                    hourAndMin = _12Hour;
                }
            } else {
                hourAndMin = _24Hour;
            }
        }
        return hourAndMin;
    }

    public static long getTodayTimes(int hour) {
        Calendar cal = Calendar.getInstance();
        // Keeps today's date. An hour outside 0–23 is rolled over by the lenient Calendar, so 24
        // becomes midnight of the next day.
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    public static long getAppointedTimes(int addDays, int hour, int minute, int second, int milliSecond) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        // Days are added before the time fields are set, so the result is the given clock time on
        // the shifted date. Adding to DAY_OF_YEAR also crosses year ends.
        c.add(Calendar.DAY_OF_YEAR,addDays);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, second);
        c.set(Calendar.MILLISECOND, milliSecond);
        return c.getTimeInMillis();
    }

    //返回给定日期的儒略日数
    public static  int getJulianDay(Calendar calendar) {
        int y = calendar.get(Calendar.YEAR);
        int m = 1 + calendar.get(Calendar.MONTH);
        int d = calendar.get(Calendar.DAY_OF_MONTH);
        // a is 1 for January and February and 0 otherwise, so the shifted year starts in March and
        // the leap day falls at its end. January becomes m = 10 and March m = 0. The term
        // (153m+2)/5 counts days before the month in that year. 365y plus y/4, minus y/100, plus
        // y/400 adds Gregorian leap days, and -32045 aligns the count.
        int a = (14 - m) / 12;
        y = y + 4800 - a;
        m = m + 12 * a - 3;
        return d + (153 * m + 2) / 5 + 365 * y + y / 4 - y / 100 + y / 400 - 32045;
    }
}
