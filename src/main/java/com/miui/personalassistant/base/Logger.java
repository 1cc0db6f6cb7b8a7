package com.miui.personalassistant.base;

import android.util.Log;

/**
 * Writes to android.util.Log under the caller's tag.
 */
public final class Logger {

    private Logger() {
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
