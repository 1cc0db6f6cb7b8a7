package com.miui.miuiwidget.servicedelivery.animation;

import android.util.Log;

/**
 * Appends a value to a message builder and logs it under the tag given last.
 */
public final class AnimationLog {

    private AnimationLog() {
    }

    public static void a(StringBuilder sb, Object value, String tag) {
        sb.append(value);
        Log.i(tag, sb.toString());
    }

    public static void appendAndLog(StringBuilder sb, Object value, String tag) {
        sb.append(value);
        Log.i(tag, sb.toString());
    }
}
