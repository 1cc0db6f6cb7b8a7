/*
 * Gathers favorite settings that live in several different stores. The deleting flag uses
 * PAPreference, the authorization flag uses its SecureSystem variant, the on/off status uses
 * PASettingIPC and the expiry seconds use PrefUtil. The generic typed getters and setters use a
 * private SharedPreferences file. Callers must use the matching accessor for a key, because a
 * value written through one store is not read back through another. The card counts as enabled
 * only when both the authorization flag and the service status are true.
 */
package com.miui.personalassistant.favorite.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.miui.personalassistant.setting.ipc.PASettingIPC;
import com.miui.personalassistant.util.PAPreference;
import com.miui.personalassistant.util.PrefUtil;

/**
 * Utils for FavoritePrefs
 */
public class FavoritePrefs {

    /**
     * Name of the private preferences file shared by every generic setX and getX method below.
     */
    private static final String PREFS_FILE_NAME = "com.miui.personalassistantfavorite";

    /**
     * KEY_LAST_ADD_FAVORITE_URL is read and cleared by ClipUtil through getString and setString.
     */
    public interface PrefsKey {
        String KEY_IS_DELETING_ALL_FAVORITE_FROM_DB = "key_is_deleting_all_favorite_from_db";
        String KEY_FAV_EXPIRE_SECONDS = "key_fav_expire_seconds";
        String KEY_LAST_ADD_FAVORITE_URL = "key_url_saved_last_time";
        String KEY_LAST_STAT_FAVORITE_TOTAL_COUNT_TIME = "key_analysis_total";
        String KEY_DETAIL_FONT_SIZE_SELECTED = "key_font_size_selected";
        String KEY_DETAIL_BACKGROUND_COLOR_SELECTED = "key_font_bg_selected";
        String KEY_DETAIL_BRIGHTNESS_PROGRESS = "key_detail_brightness_progress";
        String KEY_DETAIL_USE_SYSTEM_BRIGHTNESS_OPEN = "key_font_open_system_brightness";
    }

    private FavoritePrefs() {}

    /**
     * Returns false when the flag was never written; resetDeletingAllFavorite writes false back.
     */
    public static boolean isDeletingAllFavorite(Context context) {
        return PAPreference.getBoolean(context, FavoritePrefs.PrefsKey.KEY_IS_DELETING_ALL_FAVORITE_FROM_DB, false);
    }

    public static void resetDeletingAllFavorite(Context context) {
        PAPreference.setBoolean(context, FavoritePrefs.PrefsKey.KEY_IS_DELETING_ALL_FAVORITE_FROM_DB, false);
    }

    /**
     * Get Favorite service authorization state
     */
    public static boolean isFavoriteCardAuth(Context context) {
        // The key string is written inline here rather than taken from PrefsKey, and the value
        // defaults to false.
        return PAPreference.SecureSystem.getBoolean(context, "key_fav_authorize_changed", false);
    }

    public static void setFavoriteCardAuth(Context context, boolean state) {
        PAPreference.SecureSystem.setBoolean(context, "key_fav_authorize_changed", state);
    }

    public static boolean isFavoriteCardOpen(Context context) {
        // Status is read from the settings component under the service name "favorite", the same
        // name setFavoriteCardOpen writes.
        return PASettingIPC.getServiceSettingStatus(context, "favorite");
    }

    public static void setFavoriteCardOpen(Context context, boolean state) {
        PASettingIPC.updateServiceSettingStatus(context, "favorite", state);
    }

    public static boolean isFavoriteCardEnabled(Context context) {
        return (isFavoriteCardAuth(context) && isFavoriteCardOpen(context));
    }

    public static void setExpireSeconds(Context context, int value) {
        // Stored through PrefUtil, so reading this key with getInt below would read the private
        // file instead and return its default.
        PrefUtil.setInt(context, FavoritePrefs.PrefsKey.KEY_FAV_EXPIRE_SECONDS, value);
    }

    public static int getExpireSeconds(Context context, int defaultValue) {
        return PrefUtil.getInt(context, FavoritePrefs.PrefsKey.KEY_FAV_EXPIRE_SECONDS, defaultValue);
    }

    public static void setInt(Context context, String key, int value) {
        SharedPreferences.Editor privateEditor = getPrivateEditor(context);
        privateEditor.putInt(key, value);
        // apply() updates the in-memory preferences at once and writes to disk asynchronously, so
        // a following getInt already sees the new value.
        privateEditor.apply();
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return getPrivatePrefs(context).getInt(key, defaultValue);
    }

    public static void setLong(Context context, String key, long value) {
        SharedPreferences.Editor privateEditor = getPrivateEditor(context);
        privateEditor.putLong(key, value);
        privateEditor.apply();
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return getPrivatePrefs(context).getLong(key, defaultValue);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor privateEditor = getPrivateEditor(context);
        privateEditor.putBoolean(key, value);
        privateEditor.apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPrivatePrefs(context).getBoolean(key, defValue);
    }

    public static void setString(Context context, String key, String value) {
        SharedPreferences.Editor privateEditor = getPrivateEditor(context);
        privateEditor.putString(key, value);
        privateEditor.apply();
    }

    public static String getString(Context context, String key, String defaultValue) {
        return getPrivatePrefs(context).getString(key, defaultValue);
    }

    private static SharedPreferences.Editor getPrivateEditor(Context context) {
        // A new editor is created per call, so each setter stores exactly one key.
        return context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE).edit();
    }

    private static SharedPreferences getPrivatePrefs(Context context) {
        return context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
    }
}
