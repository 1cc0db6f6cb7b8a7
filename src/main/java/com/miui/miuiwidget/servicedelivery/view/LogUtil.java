package com.miui.miuiwidget.servicedelivery.view;

import android.util.Log;

public final class LogUtil {
    /**
     * Logs str followed by z, for example "shown:true", under tag str2.
     */
    public static void logBoolean(String str, String str2, boolean z) {
        Log.i(str2, new StringBuilder(str).append(z).toString());
    }
}
