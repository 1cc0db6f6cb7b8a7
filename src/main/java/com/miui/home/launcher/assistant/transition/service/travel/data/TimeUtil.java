package com.miui.home.launcher.assistant.transition.service.travel.data;

import com.miui.personalassistant.config.PALog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class TimeUtil {
    private static final String TAG = "TimeUtil";

    // Date formats
    public static final String DEFAULT_DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm";
    public static final String TIME_PATTERN_HH_MM = "HH:mm";

    /**
     * Convert date time string to Date.
     *
     * @param timeFormatPattern e.g. DEFAULT_DATE_TIME_PATTERN
     * @return null if failed.
     */
    public static Date timeStrToDate(String dateString, String timeFormatPattern) {
        // A new formatter per call, because SimpleDateFormat is not thread-safe and must not be
        // shared.
        SimpleDateFormat sdf = new SimpleDateFormat(timeFormatPattern, Locale.getDefault());
        Date date = null;
        // Any exception, including unparseable text, is logged and gives null. parse reads only a
        // leading match, so text after a valid value still succeeds.
        try {
            date = sdf.parse(dateString);
        } catch (Exception e) {
            PALog.w(TAG, "timeStrToDate error: " + e);
        }
        return date;
    }

    /**
     * Check if input time string conforms to the given format.
     */
    public static boolean isWhichPattern(String dateString, String timeFormatPattern) {
        return timeStrToDate(dateString, timeFormatPattern) != null;
    }

    /**
     * Time long 转 String
     */
    public static String timeLongToStr(long time, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        return sdf.format(new Date(time));
    }

    /**
     * Time String 转 long，解析失败时返回0
     */
    public static long timeStrToLong(String time, String format) {
        Date date = timeStrToDate(time, format);
        return null == date ? 0 : date.getTime();
    }

    /**
     * Convert time string format.
     */
    public static String convertPattern(String time, String sourcePattern, String destPattern) {
        if (TimeUtil.isWhichPattern(time, sourcePattern)) {
            long departureDateLong = TimeUtil.timeStrToLong(time, sourcePattern);
            return TimeUtil.timeLongToStr(departureDateLong, destPattern);
        }
        return time;
    }
}
