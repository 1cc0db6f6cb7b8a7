package com.miui.launcher.overlay.server.pane;

import android.util.Log;

/**
 * Logs prefix + value under the tag given last.
 */
public final class OverlayLogger {

    private OverlayLogger() {
    }

    public static void a(Object value, String prefix, String tag) {
        Log.i(tag, prefix + value);
    }

    public static void log(Object value, String prefix, String tag) {
        Log.i(tag, prefix + value);
    }

    public static void logD(Object value, String prefix, String tag) {
        Log.d(tag, prefix + value);
    }

    public static void logResult(Object value, String prefix, String tag) {
        Log.i(tag, prefix + value);
    }

    public static void logValue(Object value, String prefix, String tag) {
        Log.i(tag, prefix + value);
    }
}
