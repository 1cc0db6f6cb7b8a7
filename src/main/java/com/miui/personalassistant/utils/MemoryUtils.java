/*
 * Asks WindowManagerGlobal to trim memory at the TRIM_MEMORY_COMPLETE level, logging the request
 * and any exception instead of throwing.
 */
package com.miui.personalassistant.utils;

import android.content.ComponentCallbacks2;
import android.view.WindowManagerGlobal;

public class MemoryUtils {

    private static String TAG = "MemoryUtils";

    private MemoryUtils() {
    }

    public static void trimComplete() {
        try {
            PALog.i("MemoryUtils", "trimComplete");
            WindowManagerGlobal.getInstance().trimMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE);
        } catch (Exception e) {
            PALog.e(TAG, "trimComplete", e);
        }
    }
}
