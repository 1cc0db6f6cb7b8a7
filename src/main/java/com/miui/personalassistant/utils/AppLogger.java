/*
 * Wraps android.util.Log with build flags read once from DebugConfig. Debug-level calls log only
 * when the internal-build flag is set, and verbose calls only when the verbose flag is set.
 * Info-level calls always log. Several static booleans and short methods are other names for the
 * same flags and calls.
 */
package com.miui.personalassistant.utils;

import android.util.Log;

import com.miui.personalassistant.config.DebugConfig;

public final class AppLogger {
    public static final boolean debugEnabled = DebugConfig.IS_INTERNAL_BUILD;
    public static final boolean verboseEnabled = DebugConfig.VERBOSE;

    public static void logDebug(String tag, String msg) {
        if (debugEnabled) {
            Log.d(tag, msg);
        }
    }

    public static void logVerbose(String tag, String msg) {
        if (verboseEnabled) {
            Log.v(tag, msg);
        }
    }

    /**
     * msg is a format string filled from args, so a literal percent sign must be written as %% or
     * formatting fails.
     */
    public static void logInfo(String tag, String msg, Object... args) {
        Log.i(tag, String.format(msg, args));
    }

    /** The other names callers read the debug flag by. */
    public static final boolean DEBUG = debugEnabled;
    public static final boolean enabled = debugEnabled;
    public static final boolean hasDebugEnabled = debugEnabled;
    public static final boolean logEnabled = debugEnabled;

    public static void d(String tag, String msg) {
        logDebug(tag, msg);
    }

    public static void debug(String tag, String msg) {
        logDebug(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void log(String tag, String msg, Throwable t) {
        Log.i(tag, msg, t);
    }
}
