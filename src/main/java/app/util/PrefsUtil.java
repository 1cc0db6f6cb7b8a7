package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * The prefix changes only the preferences file name, never the keys stored inside it.
 */
public final class PrefsUtil {
    public static String sPrefix;

    // Builds "<prefix>-<name>" when a prefix is set.
    public static String withPrefix(String str) {
        return TextUtils.isEmpty(sPrefix) ? str : sPrefix + "-" + str;
    }

    /**
     * Returns null when the key is absent from the file.
     */
    public static String getString2(Context context, String str, String str2) {
        return context.getSharedPreferences(withPrefix(str), 0).getString(str2, null);
    }

    public static void removeKey(Context context, String str, String str2) {
        SharedPreferences.Editor edit = context.getSharedPreferences(withPrefix(str), 0).edit();
        edit.remove(str2);
        // apply() updates memory at once and writes to disk asynchronously.
        edit.apply();
    }

    public static void putString(Context context, String str, String str2, String str3) {
        SharedPreferences.Editor edit = context.getSharedPreferences(withPrefix(str), 0).edit();
        edit.putString(str2, str3);
        edit.apply();
    }
}
