package com.miui.personalassistant.utils;

import android.util.Log;

/**
 * Writes errors to android.util.Log under the caller's tag.
 */
public final class LogHelper {

    private LogHelper() {
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
