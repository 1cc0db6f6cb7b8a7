package com.assistant.common.utils;

import android.util.Log;

/**
 * Writes errors with their Throwable to android.util.Log under the caller's tag.
 */
public final class Logger {

    private Logger() {
    }

    public static void logArgs(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }

    public static void logThrowable(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
