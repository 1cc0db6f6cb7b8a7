/*
 * Reads and writes string values in private SharedPreferences files whose names carry the optional
 * global prefix; writes use apply, so they are saved asynchronously.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public final class PrefsUtil {
    public static String sPrefix;

    // Builds "<prefix>-<name>" when a prefix is set.
    public static String withPrefix(String name) {
        // A null or empty sPrefix keeps the name unchanged; prefix "a" turns "prefs.xml" into
        // "a-prefs.xml".
        return TextUtils.isEmpty(sPrefix) ? name : sPrefix + "-" + name;
    }

    public static String getString2(Context context, String name, String key) {
        // Returns null when the key is absent.
        return context.getSharedPreferences(withPrefix(name), 0).getString(key, null);
    }

    public static void removeKey(Context context, String name, String key) {
        SharedPreferences.Editor edit = context.getSharedPreferences(withPrefix(name), 0).edit();
        edit.remove(key);
        edit.apply();
    }

    public static void putString(Context context, String name, String key, String value) {
        SharedPreferences.Editor edit = context.getSharedPreferences(withPrefix(name), 0).edit();
        edit.putString(key, value);
        edit.apply();
    }
}
