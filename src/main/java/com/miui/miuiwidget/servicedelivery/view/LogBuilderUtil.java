/*
 * Appends a boolean to a message the caller has built and logs the whole text at info level.
 */
package com.miui.miuiwidget.servicedelivery.view;

import android.util.Log;

public final class LogBuilderUtil {
    public static void appendBoolAndLog(StringBuilder builder, String tag, boolean value) {
        builder.append(value);
        Log.i(tag, builder.toString());
    }
}
