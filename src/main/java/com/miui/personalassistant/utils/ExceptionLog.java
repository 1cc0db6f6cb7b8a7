package com.miui.personalassistant.utils;

import android.util.Log;

/**
 * Writes a caught exception to android.util.Log under the caller's tag.
 */
public final class ExceptionLog {

    private ExceptionLog() {
    }

    public static void log(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
