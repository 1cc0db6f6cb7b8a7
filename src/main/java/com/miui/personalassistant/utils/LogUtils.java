package com.miui.personalassistant.utils;

import android.util.Log;

/**
 * Debug-aware logging: the debug and verbose forms write only on debug builds.
 */
public final class LogUtils {

    public static final boolean DEBUG = DebugLog.DEBUG;

    private LogUtils() {
    }

    public static void d(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        d(tag, msg);
    }

    public static void logVerbose(String tag, String msg) {
        if (DEBUG) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
