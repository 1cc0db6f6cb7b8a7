/*
 * Offers two key-value backends. The unsuffixed methods use the system settings store through
 * Settings.System, with each key prefixed by PREF_FORMAT, and booleans go through MiuiSettings.
 * The *Pref methods use the app's private SharedPreferences file, PREFERENCES_NAME, with keys
 * unchanged. Both contains and containsKey check only their own backend, which PrefUtil relies on
 * when it migrates values from the second backend to the first.
 */
package com.miui.personalassistant.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * For saving key-value as a user.
 */
public class Preference {
    /**
     * The constructor is protected so that PrefUtil can extend this class, which otherwise has
     * only static members.
     */
    protected Preference() { }

    private static final String PREFERENCES_NAME = "com.miui.personalassistant_preferences";

    /**
     * formatKey("key_cta") gives "com.miui.personalassistant.preferences.key_cta".
     */
    private static final String PREF_FORMAT = "com.miui.personalassistant.preferences.%s";

    // Keys
    public static final String PREF_CTA_CONFIRMED = "PREF_CTA_CONFIRMED";
    public static final String PREF_WEBCARD_VERSION = "PREF_WEBCARD_VERSION";
    public static final String PREF_CLOUD_SYNC_TIMESTAMP = "PREF_SYNC_TIMESTAMP";
    public static final String PREF_CLOUD_CONTROL_VERSION = "PREF_CONTROL_VERSION";
    public static final String PREF_CARD_SYNC_TIMESTAMP = "PREF_SYNC_CARD_TIMESTAMP";
    public static final String PREF_CARD_GUIDE_VERSION = "PREF_GUIDE_VERSION";

    public static final int CARD_STATUS_DEFAULT_CLOSE = 0;
    public static final int CARD_STATUS_DEFAULT_OPEN = 1;
    public static final int CARD_STATUS_DISABLE = 2;
    public static final int CARD_STATUS_OPEN = 3;
    public static final int CARD_STATUS_CLOSE = 4;

    private static final String formatKey(String key) {
        return String.format(Preference.PREF_FORMAT, key);
    }

    public static void setLong(Context context, String key, Long value) {
        Settings.System.putLong(context.getContentResolver(), formatKey(key), value);
    }

    public static long getLong(Context context, String key, long defaultValue) {
        // Settings.System returns defaultValue when the entry is missing or cannot be parsed as a
        // long.
        return Settings.System.getLong(context.getContentResolver(), formatKey(key), defaultValue);
    }

    public static void setInt(Context context, String key, Integer value) {
        Settings.System.putInt(context.getContentResolver(), formatKey(key), value);
    }

    public static int getInt(Context context, String key, Integer defaultValue) {
        // The Integer default is unboxed for the platform call.
        return Settings.System.getInt(context.getContentResolver(), formatKey(key), defaultValue);
    }

    public static void setString(Context context, String key, String value) {
        Settings.System.putString(context.getContentResolver(), formatKey(key), value);
    }

    public static String getString(Context context, String key, String defaultValue) {
        String value = Settings.System.getString(context.getContentResolver(), formatKey(key));
        // An empty stored string counts as missing here, so "" comes back as defaultValue.
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        return defaultValue;
    }

    /** Whether anything is stored under the key (of any type). */
    public static boolean contains(Context context, String key) {
        // Unlike getString, this treats a stored empty string as present, because only a null
        // result counts as absent.
        return Settings.System.getString(context.getContentResolver(), formatKey(key)) != null;
    }

    public static void setBoolean(Context context, String key, boolean value) {
        // Booleans go through MiuiSettings.System because Settings.System has no boolean
        // accessors.
        android.provider.MiuiSettings.System.putBoolean(context.getContentResolver(), formatKey(key), value);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return android.provider.MiuiSettings.System.getBoolean(context.getContentResolver(), formatKey(key), defaultValue);
    }

    public static void setFloat(Context context, String key, float value) {
        Settings.System.putFloat(context.getContentResolver(), formatKey(key), value);
    }

    public static float getFloat(Context context, String key, float defaultValue) {
        return Settings.System.getFloat(context.getContentResolver(), formatKey(key), defaultValue);
    }

    /**
     * if you want to use system settings database, please use the API above.
     * These API will save data @app's shared preference.
     */


    public static void setIntPref(String key, int value, Context context) {
        // Each call opens the same private file, and commit writes it synchronously on the calling
        // thread.
        SharedPreferences settings =
                context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = settings.edit();
        prefEditor.putInt(key, value);
        prefEditor.commit();
    }

    public static int getIntPref(String key, Context context) {
        SharedPreferences settings =
                context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // Returns 0 for a missing key, so callers can't tell it apart from a stored 0 without
        // calling containsKey.
        return settings.getInt(key, 0);
    }

    public static void setLongPref(String key, long value, Context context) {
        SharedPreferences settings =
                context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = settings.edit();
        prefEditor.putLong(key, value);
        prefEditor.commit();
    }

    public static long getLongPref(String key, Context context) {
        SharedPreferences settings =
                context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // Returns 0 for a missing key, just as getIntPref does.
        return settings.getLong(key, 0);
    }

    public static boolean getBooleanPref(String key, Context context, boolean bDef) {
        SharedPreferences settings =
                context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        return settings.getBoolean(key, bDef);
    }

    public static void setBooleanPref(String key, boolean value, Context context) {
        SharedPreferences settings =
                context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = settings.edit();
        prefEditor.putBoolean(key, value);
        prefEditor.commit();
    }

    public static String getStringPref(String key, Context context, String defaultValue) {
        SharedPreferences settings =
                context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        return settings.getString(key, defaultValue);
    }

    public static void setStringPref(String key, String value, Context context) {
        SharedPreferences settings =
                context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = settings.edit();
        prefEditor.putString(key, value);
        prefEditor.commit();
    }

    public static boolean containsKey(Context context, String key) {
        SharedPreferences settings =
                context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // Checks only the app's private file, not the settings store.
        return settings.contains(key);
    }
}
