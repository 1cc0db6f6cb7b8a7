// Stand-in for the analytics SDK's log helper (com.xiaomi.onetrack.util.Log2): writes through android.util.Log.
package com.xiaomi.onetrack.util;

import android.util.Log;

public final class Log2 {
    private static final String PREFIX = "OneTrack-";

    /** Debug lines are written only when the SDK's tag is loggable at DEBUG. */
    public static boolean debugEnabled = Log.isLoggable("OneTrack", Log.DEBUG);

    private Log2() {
    }

    public static String formatTag(String tag) {
        return PREFIX + tag;
    }

    public static void d(String tag, String msg) {
        if (debugEnabled) {
            Log.d(formatTag(tag), msg);
        }
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(formatTag(tag), msg);
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void info(String tag, String msg, Throwable t) {
        Log.i(formatTag(tag), msg, t);
    }

    public static void w(String tag, String msg) {
        Log.w(formatTag(tag), msg);
    }

    public static void warn(String tag, String msg) {
        w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(formatTag(tag), msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(formatTag(tag), msg, t);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        e(tag, msg, t);
    }
}
