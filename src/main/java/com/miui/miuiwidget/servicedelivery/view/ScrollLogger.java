package com.miui.miuiwidget.servicedelivery.view;

import android.util.Log;

/**
 * Appends a value to a message builder and logs it.
 */
public final class ScrollLogger {

    private ScrollLogger() {
    }

    public static void appendAndLog(StringBuilder sb, String tag, Object value) {
        sb.append(value);
        Log.i(tag, sb.toString());
    }

    public static void log(StringBuilder sb, String tag, Object value) {
        sb.append(value);
        Log.i(tag, sb.toString());
    }
}
