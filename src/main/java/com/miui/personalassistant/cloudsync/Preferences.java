/*
 * Keeps cloud-sync bookkeeping in one private SharedPreferences file: the last sync time, a
 * self-update check time and a string config version for each cloud action name. Writes use apply,
 * so they are asynchronous. The private helpers return the default for a null context, and their
 * setters then do nothing.
 */
package com.miui.personalassistant.cloudsync;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {

    private static final String PREFS_FILE_NAME = "pref_config_version";

    private static final String PREF_LAST_TIME = "last_time";
    private static final String PREF_SELFUPDATE_CHECK_TIME = "selfupdate_check_time";

    private static SharedPreferences getSharedPreferences(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                PREFS_FILE_NAME, Context.MODE_PRIVATE);
        return prefs;
    }

    private static SharedPreferences.Editor getSharedPreferencesEditor(Context context) {
        return getSharedPreferences(context).edit();
    }

    public static long getSelfupdateCheckTime(Context context) {
        return getSharedPreferences(context).getLong(PREF_SELFUPDATE_CHECK_TIME, 0);
    }

    public static void setSelfupdateCheckTime(Context context, long time) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putLong(PREF_SELFUPDATE_CHECK_TIME, time);
        editor.apply();
    }

    private static void setStringPreference(Context context, String key, String value) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putString(key, value);
        editor.apply();
    }

    private static String getStringPreference(Context context, String key, String defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        return getSharedPreferences(context).getString(key, defaultValue);
    }

    private static void setLongPreference(Context context, String key, long value) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putLong(key, value);
        editor.apply();
    }

    private static long getLongPreference(Context context, String key, long defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        return getSharedPreferences(context).getLong(key, defaultValue);
    }

    public static long getLastSyncTime(Context context) {
        // The default 0 makes the first hourly check in shouldSync pass.
        return getLongPreference(context, PREF_LAST_TIME, 0);
    }

    public static void setLastSyncTime(Context context, long time) {
        setLongPreference(context, PREF_LAST_TIME, time);
    }

    public static String getConfigVersion(Context context, String KEY) {
        // Versions are stored as strings keyed by the action name. The default "-1" for an unseen
        // action makes any record with configVersion 0 or more count as new in isNewVersion.
        return getStringPreference(context, KEY, "-1");
    }

    public static void setConfigVersion(Context context, String KEY, String version) {
        setStringPreference(context, KEY, version);
    }

}
