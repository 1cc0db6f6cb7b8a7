package com.miui.maml;

import android.util.Log;

/**
 * Logs prefix + value under the tag given last.
 */
public final class LogHelper {

    private LogHelper() {
    }

    public static void logWithPrefix(String prefix, Object value, String tag) {
        Log.i(tag, prefix + value);
    }
}
