/*
 * Static wrappers over android.util.Log. Verbose and debug output depend on build flags that are
 * read once when the class loads, while the info, warning and error calls write every time. The
 * short aliases d and debug go through debugLog, so they obey the debug flag; i and log write at
 * info level with no check.
 */
package com.miui.personalassistant.utils;

import android.util.Log;

public final class AppLog2 {
    public static final boolean VERBOSE;
    public static final boolean DEBUG;

    static {
        // Both flags are copied once here into final fields, so later calls never read BuildFlags
        // again.
        DEBUG = BuildFlags.IS_INTERNAL_BUILD;
        VERBOSE = BuildFlags.IS_VERBOSE_BUILD;
    }

    public static void verboseLog(String tag, String msg) {
        if (VERBOSE) {
            Log.v(tag, msg);
        }
    }

    public static void debugLog(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, msg);
        }
    }

    /**
     * msg is a java.util.Formatter pattern, so a stray % in it, or args that don't match its
     * specifiers, makes String.format throw before anything is logged.
     */
    public static void infoLog(String tag, String msg, Object... args) {
        Log.i(tag, String.format(msg, args));
    }

    /** Whether debug lines are written: the debug build flag. */
    public static final boolean enabled = DEBUG;

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        debugLog(tag, msg);
    }

    public static void debug(String tag, String msg) {
        debugLog(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
