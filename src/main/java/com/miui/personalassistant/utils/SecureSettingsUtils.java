/*
 * Reads a per-name boolean preference from MIUI secure settings, defaulting to true. If the secure
 * read throws, it reads the same key and default from system settings, copies that value into
 * secure settings, and returns it.
 */
package com.miui.personalassistant.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.MiuiSettings;
import android.util.Log;

public final class SecureSettingsUtils {
    public static boolean getPreferenceBoolean(Context context, String name) {
        ContentResolver contentResolver = context.getContentResolver();
        String key = "com.miui.personalassistant.preferences.".concat(name);
        try {
            return MiuiSettings.Secure.getBoolean(contentResolver, key, true);
        } catch (Throwable t) {
            Log.e("SecureSystem", "getBoolean error", t);
            boolean isInstall = MiuiSettings.System.getBoolean(contentResolver, key, true);
            // After this copy, later calls read the value from secure settings. An exception
            // thrown here is not caught.
            MiuiSettings.Secure.putBoolean(context.getContentResolver(), "com.miui.personalassistant.preferences.".concat(name), isInstall);
            return isInstall;
        }
    }
}
