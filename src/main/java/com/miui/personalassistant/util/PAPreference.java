/*
 * Stores app preferences in system settings tables instead of SharedPreferences, prefixing every
 * key through formatKey. Longs, ints and floats go to Settings.Global, strings to Settings.Secure,
 * and booleans to ExtraSettings.System. Some getters migrate values on read. getString moves a
 * non-empty Global string into Secure. The SecureGlobal and SecureSystem getters copy a value from
 * Global or System into ExtraSettings.Secure the first time the Secure key is missing, and return
 * it.
 */
package com.miui.personalassistant.util;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

public class PAPreference {
    public static final int CARD_STATUS_DEFAULT_CLOSE = 0;
    public static final int CARD_STATUS_DEFAULT_OPEN = 1;
    public static final int CARD_STATUS_DISABLE = 2;
    public static final int CARD_STATUS_OPEN = 3;
    public static final int CARD_STATUS_CLOSE = 4;
    public static final int CARD_STATUS_CLOUD_CHANGE = 5;

    /**
     * For example, formatKey("foo") gives "com.miui.personalassistant.preferences.foo". The same
     * short key maps to the same full name in every table, but each type is stored in its own
     * table.
     */
    private static final String PREF_FORMAT = "com.miui.personalassistant.preferences.%s";

    private static final String formatKey(String key) {
        return String.format(PREF_FORMAT, key);
    }

    private PAPreference() {
    }

    @TargetApi (Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static void setLong(Context context, String key, Long val) {
        // val is a boxed Long that is unboxed for putLong, so passing null throws
        // NullPointerException. setInt and getInt's defaultValue behave the same way.
        Settings.Global.putLong(context.getContentResolver(), formatKey(key), val);
    }

    @TargetApi (Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static long getLong(Context context, String key, long defaultValue) {
        return Settings.Global.getLong(context.getContentResolver(), formatKey(key), defaultValue);
    }

    @TargetApi (Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static void setInt(Context context, String key, Integer val) {
        Settings.Global.putInt(context.getContentResolver(), formatKey(key), val);
    }

    @TargetApi (Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static int getInt(Context context, String key, Integer defaultValue) {
        return Settings.Global.getInt(context.getContentResolver(), formatKey(key), defaultValue);
    }

    @TargetApi (Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static void setString(Context context, String key, String val) {
        Settings.Secure.putString(context.getContentResolver(), formatKey(key), val);
    }

    @TargetApi (Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static String getString(Context context, String key, String defaultValue) {
        // Global to secure settings migration
        String value = Settings.Global.getString(context.getContentResolver(), formatKey(key));
        // A non-empty Global value is blanked in Global, written to Secure and returned. Later
        // calls find Global empty and read Secure. An empty Secure value also counts as absent,
        // and the default is returned.
        if (!TextUtils.isEmpty(value)) {
            Settings.Global.putString(context.getContentResolver(), formatKey(key), "");
            setString(context, key, value);
        } else {
            value = Settings.Secure.getString(context.getContentResolver(), formatKey(key));
            if (TextUtils.isEmpty(value)) {
                value = defaultValue;
            }
        }
        return value;
    }

    public static void setBoolean(Context context, String key, boolean val) {
        // Booleans use ExtraSettings.System rather than Settings.Global, so they carry no
        // API-level annotation and do not share a table with the int or long values.
        ExtraSettings.System.putBoolean(context.getContentResolver(), formatKey(key), val);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return ExtraSettings.System.getBoolean(context.getContentResolver(), formatKey(key), defaultValue);
    }

    @TargetApi (Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static void setFloat(Context context, String key, float val) {
        Settings.Global.putFloat(context.getContentResolver(), formatKey(key), val);
    }

    @TargetApi (Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static float getFloat(Context context, String key, float defaultValue) {
        return Settings.Global.getFloat(context.getContentResolver(), formatKey(key), defaultValue);
    }

    /**
     * Keeps ints in ExtraSettings.Secure and falls back once to any value already stored in
     * Settings.Global under the same formatted key.
     */
    public static final class SecureGlobal {

        private SecureGlobal() {
        }

        public static void setInt(Context context, String key, int val) {
            ExtraSettings.Secure.putInt(context.getContentResolver(), formatKey(key), val);
        }

        public static int getInt(Context context, String key, int defaultValue) {

            ContentResolver resolver = context.getContentResolver();
            String formatKey = formatKey(key);

            try {
                // The overload without a default reports a missing key as
                // SettingNotFoundException, which triggers the fallback below.
                return ExtraSettings.Secure.getInt(resolver, formatKey);
            } catch (Settings.SettingNotFoundException e) {
                // copy from Global
                int value = Settings.Global.getInt(resolver, formatKey, defaultValue);
                // The fallback is written into Secure, so later reads return it directly; the
                // Global entry is left as it is. For example, if Secure is missing and Global
                // holds 7, the call returns 7 and stores 7 in Secure. If both are missing, the
                // caller's default is stored, and a later call with a different default still
                // returns the stored one.
                setInt(context, key, value);
                return value;
            }
        }

    }

    // full use secure to instead
    public static final class SecureSystem {

        public static void setInt(Context context, String key, int val) {
            ExtraSettings.Secure.putInt(context.getContentResolver(), formatKey(key), val);
        }

        /**
         * Same pattern as SecureGlobal.getInt, but the one-time fallback source is
         * Settings.System.
         */
        public static int getInt(Context context, String key, int defaultValue) {

            ContentResolver resolver = context.getContentResolver();
            String formatKey = formatKey(key);

            try {
                return ExtraSettings.Secure.getInt(resolver, formatKey);
            } catch (Settings.SettingNotFoundException e) {
                int value = Settings.System.getInt(resolver, formatKey, defaultValue);
                setInt(context, key, value);
                return value;
            }
        }

        public static void setBoolean(Context context, String key, boolean val) {
            ExtraSettings.Secure.putBoolean(context.getContentResolver(), formatKey(key), val);
        }

        public static boolean getBoolean(Context context, String key, boolean defaultValue) {
            ContentResolver resolver = context.getContentResolver();
            String formatKey = formatKey(key);

            try {
                return ExtraSettings.Secure.getBoolean(resolver, formatKey);
            } catch (Settings.SettingNotFoundException e) {
                // The fallback reads ExtraSettings.System, the table the outer setBoolean writes
                // to. A value saved there therefore moves into Secure on its first read here.
                boolean value = ExtraSettings.System.getBoolean(resolver, formatKey, defaultValue);
                setBoolean(context, key, value);
                return value;
            }
        }

    }
}
