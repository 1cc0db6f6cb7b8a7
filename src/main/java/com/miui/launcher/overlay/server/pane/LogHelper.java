package com.miui.launcher.overlay.server.pane;

import android.util.Log;

/**
 * Logs prefix + value under the tag given last.
 */
public final class LogHelper {

    private LogHelper() {
    }

    public static void logValue(Object value, String prefix, String tag) {
        Log.i(tag, prefix + value);
    }
}
