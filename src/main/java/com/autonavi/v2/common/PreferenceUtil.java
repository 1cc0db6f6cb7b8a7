package com.autonavi.v2.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.autonavi.v2.protocol.RequestManager;

/**
 * The traffic SDK's own key store (the service keys set at init), kept in the app context's
 * "autonavi_v2" preferences. Before RequestManager.init there is no context: reads give null and
 * writes are dropped.
 */
public final class PreferenceUtil {
    private static final String PREFS_NAME = "autonavi_v2";

    private PreferenceUtil() {
    }

    private static SharedPreferences prefs() {
        Context context = RequestManager.getAppContext();
        return context == null ? null : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        SharedPreferences prefs = prefs();
        return prefs == null ? null : prefs.getString(key, null);
    }

    public static void putString(String key, String value) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putString(key, value).apply();
        }
    }
}
