package com.miui.launcher.overlay.server.pane;

import android.util.Log;

/**
 * Logs prefix + value under the tag given last.
 */
public final class OverlayPaneLogger {

    private OverlayPaneLogger() {
    }

    public static void log(Object value, String prefix, String tag) {
        Log.i(tag, prefix + value);
    }

    public static void logInt(Object value, String prefix, String tag) {
        Log.i(tag, prefix + value);
    }

    public static void logWidgetId(Object value, String prefix, String tag) {
        Log.i(tag, prefix + value);
    }
}
