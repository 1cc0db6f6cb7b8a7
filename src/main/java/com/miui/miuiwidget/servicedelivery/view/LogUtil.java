package com.miui.miuiwidget.servicedelivery.view;

import android.util.Log;

public final class LogUtil {
    /**
     * Logs prefix followed by value, for example "shown:true", under tag.
     */
    public static void logBoolean(String prefix, String tag, boolean value) {
        Log.i(tag, new StringBuilder(prefix).append(value).toString());
    }
}
