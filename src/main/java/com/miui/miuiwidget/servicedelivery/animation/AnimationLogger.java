package com.miui.miuiwidget.servicedelivery.animation;

import android.util.Log;

/**
 * Appends the message to the caller's builder, then logs the builder's full contents at info
 * level.
 */
public final class AnimationLogger {
    public static void appendAndLog(StringBuilder sb, String message, String tag) {
        sb.append(message);
        Log.i(tag, sb.toString());
    }
}
