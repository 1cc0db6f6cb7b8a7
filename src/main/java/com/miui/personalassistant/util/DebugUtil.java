/*
 * Debug mode is on only when ADB is enabled and the stored debug preference is true; isDebugEnable
 * reads the preference alone.
 */
package com.miui.personalassistant.util;

import android.content.Context;
import android.provider.Settings;

public final class DebugUtil {
    public static final String PREF_DEBUG_SUPPORT = "pref_key_debug";

    public static final String PREF_TEST_SUPPORT = "pref_key_test";


    public static boolean isDebugMode(Context context) {
        if (isAdbEnabled(context)) {
            return PrefUtil.getBoolean(context, PREF_DEBUG_SUPPORT, false);
        } else {
            return false;
        }
    }

    public static boolean isAdbEnabled(Context context) {
        // Any positive value counts as enabled, and a missing setting defaults to 0.
        return Settings.Secure.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0) > 0;
    }

    public static void enabelDebug(Context context, boolean enable) {
        // Stores the flag only; isDebugMode still requires ADB to be enabled.
        PrefUtil.setBoolean(context, PREF_DEBUG_SUPPORT, enable);
    }

    public static boolean isDebugEnable(Context context) {
        return PrefUtil.getBoolean(context, PREF_DEBUG_SUPPORT, false);
    }

}
