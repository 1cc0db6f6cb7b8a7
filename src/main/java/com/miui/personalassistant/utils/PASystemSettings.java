/*
 * Reads and writes app preferences in the system settings provider, with every key prefixed by
 * formatKey. Booleans use MiuiSettings.System, numbers use Settings.Global and strings are written
 * to Settings.Secure; the nested SecureSystem keeps booleans in MiuiSettings.Secure. getString and
 * SecureSystem.getBoolean can write while reading, because they move a value found in an older
 * table into the secure one.
 */
package com.miui.personalassistant.utils;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.provider.MiuiSettings;
import android.provider.Settings;
import android.text.TextUtils;

public class PASystemSettings {
    public static final int CARD_STATUS_DEFAULT_CLOSE = 0; // 默认关闭
    public static final int CARD_STATUS_DEFAULT_OPEN = 1; // 默认开启
    public static final int CARD_STATUS_DISABLE = 2; // 卡片被禁用
    public static final int CARD_STATUS_OPEN = 3; // 卡片被打开
    public static final int CARD_STATUS_CLOSE = 4; // 卡片被关闭
    public static final int CARD_STATUS_CLOUD_CHANGE = 5; // 卡片由于云控修改导致的开关状态改变

    private static final String PREF_FORMAT = "com.miui.personalassistant.preferences.%s";

    /**
     * Prepends the prefix directly, e.g. "foo" becomes
     * "com.miui.personalassistant.preferences.foo". The same key lives in different tables per
     * type, so a value is only found by the getter that reads the table its setter wrote.
     */
    private static final String formatKey(String key) {
        return "com.miui.personalassistant.preferences." + key;
    }

    /**
     * Reads MiuiSettings.System, which is a separate table from the Global numeric values and from
     * the SecureSystem booleans.
     */
    public static boolean getBoolean(Context context, String key, boolean value) {
        return MiuiSettings.System.getBoolean(context.getContentResolver(), formatKey(key), value);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static float getFloat(Context context, String key, float value) {
        return Settings.Global.getFloat(context.getContentResolver(), formatKey(key), value);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static int getInt(Context context, String key, Integer value) {
        return Settings.Global.getInt(context.getContentResolver(), formatKey(key), value);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static long getLong(Context context, String key, long value) {
        return Settings.Global.getLong(context.getContentResolver(), formatKey(key), value);
    }

    /**
     * Global is checked first: a non-empty value there is blanked in Global, copied into Secure
     * and then returned. Later calls therefore read it from Secure. An empty string counts as
     * missing in both tables, so a stored "" returns the default.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static String getString(Context context, String key, String value) {
        String global =
                Settings.Global.getString(context.getContentResolver(), formatKey(key));
        if (!TextUtils.isEmpty(global)) {
            // Migrate the global value to secure settings.
            Settings.Global.putString(context.getContentResolver(), formatKey(key), "");
            setString(context, key, global);
            return global;
        }
        String secure = Settings.Secure.getString(context.getContentResolver(), formatKey(key));
        if (!TextUtils.isEmpty(secure)) {
            return secure;
        }
        return value;
    }

    public static void setBoolean(Context context, String key, boolean value) {
        MiuiSettings.System.putBoolean(context.getContentResolver(), formatKey(key), value);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static void setFloat(Context context, String key, float value) {
        Settings.Global.putFloat(context.getContentResolver(), formatKey(key), value);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static void setInt(Context context, String key, Integer value) {
        Settings.Global.putInt(context.getContentResolver(), formatKey(key), value);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static void setLong(Context context, String key, Long value) {
        Settings.Global.putLong(context.getContentResolver(), formatKey(key), value);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static void setString(Context context, String key, String value) {
        // Strings are written only to Secure, which is the table getString consults after Global.
        Settings.Secure.putString(context.getContentResolver(), formatKey(key), value);
    }

    public static final class SecureSystem {

        /**
         * If reading the secure value throws, the value from the System table (or the default) is
         * returned and copied into Secure. setBoolean here resolves to SecureSystem's own secure
         * write, not the outer System one.
         */
        public static boolean getBoolean(Context context, String key, boolean value) {
            final ContentResolver contentResolver = context.getContentResolver();
            final String formatKey = formatKey(key);

            try {
                return MiuiSettings.Secure.getBoolean(contentResolver, formatKey, value);
            } catch (Exception e) {
                boolean isOpen = MiuiSettings.System.getBoolean(contentResolver, formatKey, value);
                setBoolean(context, key, isOpen);
                return isOpen;
            }
        }

        public static void setBoolean(Context context, String key, boolean value) {
            ContentResolver contentResolver = context.getContentResolver();
            MiuiSettings.Secure.putBoolean(contentResolver, formatKey(key), value);
        }
    }

    /**
     * Private constructor, so the class is used only through its static methods.
     */
    private PASystemSettings() {}
}
