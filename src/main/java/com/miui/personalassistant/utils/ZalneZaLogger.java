package com.miui.personalassistant.utils;

import android.util.Log;

/**
 * Writes each level to android.util.Log under the caller's tag.
 */
public final class ZalneZaLogger {

    private ZalneZaLogger() {
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void exception(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
