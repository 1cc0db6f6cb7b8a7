/*
 * Reads a boolean preference from secure settings under a key made from a fixed prefix and the
 * given name.
 */
package com.miui.personalassistant.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.MiuiSettings;
import android.util.Log;

public final class SecurePreferenceUtils {
    public static boolean getSecureBoolean(Context context, String name) {
        ContentResolver contentResolver = context.getContentResolver();
        String key = "com.miui.personalassistant.preferences.".concat(name);
        try {
            // true is the result when the key is unset.
            return MiuiSettings.Secure.getBoolean(contentResolver, key, true);
        }
        catch (Throwable e) {
            boolean debug = AppLogger.debugEnabled;
            Log.e("SecureSystem", "getBoolean error", e);
            // Fall back to the System value and copy it into Secure settings.
            boolean localObject = MiuiSettings.System.getBoolean(contentResolver, key, true);
            MiuiSettings.Secure.putBoolean(context.getContentResolver(), "com.miui.personalassistant.preferences." + name, localObject);
            return localObject;
        }
    }
}
