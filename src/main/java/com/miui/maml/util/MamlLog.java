/*
 * Gates Android logging by a level read from a system property at class load, treating unset or
 * unknown values as WARN. refreshLogLevel re-reads the property at most once per second, and each
 * wrapper logs only if its level is at or above the current one.
 */
package com.miui.maml.util;

import android.os.SystemClock;
import android.util.Log;

/**
 * Reads MAML log level from {@code log.tag.MAML_LOG_LEVEL}; update values with:
 * {@code adb shell setprop log.tag.MAML_LOG_LEVEL VERBOSE|DEBUG|INFO|WARN|ERROR}
 */
public class MamlLog {
    private static final String TAG = "MamlLog:";

    private static final String PROP_LOG_LEVEL = "log.tag.MAML_LOG_LEVEL";

    private static final long REFRESH_THROTTLE_MS = 1000L;
    /**
     * Set once when the class loads, so property changes take effect only after refreshLogLevel
     * runs.
     */
    private static volatile int sLogLevel = readLogLevel();
    private static volatile long sLastRefreshTime = 0L;

    private MamlLog() {
    }

    private static int readLogLevel() {
        // Any unset or unrecognised value, including lowercase names, falls to the default branch
        // and yields WARN.
        String levelName = SystemProperties.get(PROP_LOG_LEVEL, "WARN");
        switch (levelName) {
            case "VERBOSE":
                return Log.VERBOSE;
            case "DEBUG":
                return Log.DEBUG;
            case "INFO":
                return Log.INFO;
            case "ERROR":
                return Log.ERROR;
            default:
                return Log.WARN;
        }
    }

    /**
     * Re-read log level from system properties. Throttle to avoid reading too frequently.
     */
    public static void refreshLogLevel() {
        long now = SystemClock.uptimeMillis();
        // Example: last read at 5000 ms, call at 5600 ms gives 600 < 1000, so the old level stays.
        if (now - sLastRefreshTime < REFRESH_THROTTLE_MS) {
            return;
        }
        sLastRefreshTime = now;
        sLogLevel = readLogLevel();
    }

    /**
     * @return true if {@link Log#DEBUG} messages would be output
     */
    public static boolean isDebug() {
        // Android levels rise with severity (DEBUG 3, WARN 5), so with WARN set, 3 >= 5 is false
        // and debug output is off.
        return Log.DEBUG >= sLogLevel;
    }

    public static void d(String tag, String msg) {
        if (Log.DEBUG >= sLogLevel) Log.d(TAG + tag, msg);
    }

    public static void e(String tag, String msg) {
        if (Log.ERROR >= sLogLevel) Log.e(TAG + tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (Log.ERROR >= sLogLevel) Log.e(TAG + tag, msg, tr);
    }

    public static void i(String tag, String msg) {
        if (Log.INFO >= sLogLevel) Log.i(TAG + tag, msg);
    }

    public static void w(String tag, String msg) {
        if (Log.WARN >= sLogLevel) Log.w(TAG + tag, msg);
    }
}
