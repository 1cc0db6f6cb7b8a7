/*
 * Wraps static reads and writes to the private SharedPreferences file "com.miui.stock", and stores
 * the quote color scheme in ExtraSettings.System. Each setter writes with commit, which saves
 * synchronously on the calling thread. User ids are cached per account under a key formatted from
 * KEY_USER_ID. Setting the color scheme also notifies observers of
 * ProviderConstants.URI_STOCK_COLOR_SCHEMA_UPDATE so they can read the new value.
 */
package com.miui.personalassistant.stock.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.miui.personalassistant.stock.provider.ProviderConstants;
import com.miui.personalassistant.util.ExtraSettings;

public class StockPrefs {

    public static final int COLOR_SCHEMA_RED_GROW = 0;
    public static final int COLOR_SCHEMA_BLUE_GROW = 1;
    /**
     * Formatted with the account name, so the account "abc" gives the key "userid_abc".
     */
    public static final String KEY_USER_ID = "userid_%s";
    public static final String KEY_STOCK_COLOR_SCHEMA = "stock_color_schema";
    private static final String KEY_FILE_NAME = "com.miui.stock";

    private static SharedPreferences getSharedPreferences(Context context) {
        // Mode 0 is Context.MODE_PRIVATE.
        return context.getSharedPreferences(KEY_FILE_NAME, 0);
    }

    private static SharedPreferences.Editor getSharedPreferencesEditor(Context context) {
        return getSharedPreferences(context).edit();
    }

    public static void setString(Context context, String key, String value) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putString(key, value);
        editor.commit();
    }

    public static String getString(Context context, String key, String defValue) {
        return getSharedPreferences(context).getString(key, defValue);
    }

    public static void setInt(Context context, String key, int value) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putInt(key, value);
        editor.commit();
    }

    public static int getInt(Context context, String key, int defValue) {
        return getSharedPreferences(context).getInt(key, defValue);
    }

    public static void setLong(Context context, String key, long value) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putLong(key, value);
        editor.commit();
    }

    public static long getLong(Context context, String key, long defValue) {
        return getSharedPreferences(context).getLong(key, defValue);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getSharedPreferences(context).getBoolean(key, defValue);
    }

    /**
     * The value goes to ExtraSettings.System rather than the preferences file. The notifyChange
     * call then tells observers of the update URI that it changed.
     */
    public static void setColorSchema(Context context, int colorSchema) {
        ExtraSettings.System.putInt(context.getContentResolver(), KEY_STOCK_COLOR_SCHEMA, colorSchema);
        context.getContentResolver().notifyChange(ProviderConstants.URI_STOCK_COLOR_SCHEMA_UPDATE, null);
    }

    public static int getColorSchema(Context context) {
        // Returns COLOR_SCHEMA_RED_GROW when no value has been stored.
        return ExtraSettings.System.getInt(context.getContentResolver(), KEY_STOCK_COLOR_SCHEMA, COLOR_SCHEMA_RED_GROW);
    }

    /**
     * Any stored value other than 0 counts as not red-grow, not only COLOR_SCHEMA_BLUE_GROW.
     */
    public static boolean isColorSchemaRedGrow(Context context) {
        return getColorSchema(context) == COLOR_SCHEMA_RED_GROW;
    }

    public static void setCacheUserId(Context context, String accountName, String userId) {
        setString(context, String.format(KEY_USER_ID, accountName), userId);
    }

    public static String getCacheUserId(Context context, String accountName) {
        // Returns an empty string when no user id is cached for the account.
        return getString(context, String.format(KEY_USER_ID, accountName), "");
    }
}
