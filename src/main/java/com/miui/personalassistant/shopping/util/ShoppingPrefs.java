package com.miui.personalassistant.shopping.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.miui.personalassistant.setting.ipc.PASettingIPC;
import com.miui.personalassistant.util.PAPreference;

/**
 * 比价卡SharedPreference存储读取操作
 */
public class ShoppingPrefs {
    private static final String PREFS_FILE_NAME = "com.miui.personalassistantshopping";

    private ShoppingPrefs() {}

    /**
     * 返回比价卡是否授权
     *
     * @param context context
     * @return 是否授权
     */
    public static boolean isShoppingCardAuth(Context context) {
        // The auth flag lives in the secure system preferences, not in this file. It defaults to
        // false.
        return PAPreference.SecureSystem.getBoolean(context, "key_shopping_authorize_changed", false);
    }

    /**
     * 设置比价卡授权状态
     *
     * @param context context
     * @param auth 是否授权
     */
    public static void setShoppingCardAuth(Context context, boolean auth) {
        PAPreference.SecureSystem.setBoolean(context, "key_shopping_authorize_changed", auth);
    }

    /**
     * 返回购物卡开关设置
     *
     * @param context context
     * @return 是否开启
     */
    public static boolean isShoppingCardOpen(Context context) {
        // The on/off switch goes through PASettingIPC under the key "shopping", the same value as
        // Constants.SERVICE_KEY.
        return PASettingIPC.getServiceSettingStatus(context, "shopping");
    }

    /**
     * 存储购物卡开关设置
     *
     * @param context context
     * @param open 是否开启
     */
    public static void setShoppingCardOpen(Context context, boolean open) {
        PASettingIPC.updateServiceSettingStatus(context, "shopping", open);
    }

    /**
     * 返回购物卡是否启用
     *
     * @param context context
     * @return 比价卡是否启用
     */
    public static boolean isShoppingCardEnabled(Context context) {
        // The card is enabled only when it is both authorized and switched on. When auth is false,
        // the IPC call is skipped.
        return isShoppingCardAuth(context) && isShoppingCardOpen(context);
    }

    /**
     * 存储私有数据
     *
     * @param context context
     * @param key 键
     * @param value 值
     */
    public static void setInt(Context context, String key, int value) {
        SharedPreferences.Editor editor = getPrivateEditor(context);
        editor.putInt(key, value);
        // apply() writes to disk asynchronously. Reads in this process see the new value at once.
        editor.apply();
    }

    /**
     * 读取私有存储数据
     *
     * @param context context
     * @param key 键
     * @param defValue 默认值
     * @return 数值
     */
    public static int getInt(Context context, String key, int defValue) {
        SharedPreferences preferences = getPrivatePrefs(context);
        return preferences.getInt(key, defValue);
    }

    /**
     * 存储私有数据
     *
     * @param context context
     * @param key 键
     * @param value 值
     */
    public static void setLong(Context context, String key, long value) {
        SharedPreferences.Editor editor = getPrivateEditor(context);
        editor.putLong(key, value);
        editor.apply();
    }

    /**
     * 读取私有存储数据
     *
     * @param context context
     * @param key 键
     * @param defValue 默认值
     * @return 数值
     */
    public static long getLong(Context context, String key, long defValue) {
        SharedPreferences preferences = getPrivatePrefs(context);
        return preferences.getLong(key, defValue);
    }

    /**
     * 存储私有数据
     *
     * @param context context
     * @param key 键
     * @param value 值
     */
    public static void setBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = getPrivateEditor(context);
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * 读取私有存储数据
     *
     * @param context context
     * @param key 键
     * @param defValue 默认值
     * @return 数值
     */
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        SharedPreferences preferences = getPrivatePrefs(context);
        return preferences.getBoolean(key, defValue);
    }

    /**
     * With SharedPreferences, putString with a null value removes the key.
     */
    public static void setString(Context context, String key, String value) {
        SharedPreferences.Editor editor = getPrivateEditor(context);
        editor.putString(key, value);
        editor.apply();
    }

    public static String getString(Context context, String key, String defValue) {
        SharedPreferences preferences = getPrivatePrefs(context);
        return preferences.getString(key, defValue);
    }

    private static SharedPreferences.Editor getPrivateEditor(Context context) {
        // Every setter opens its own editor, so each value is applied separately. A set of related
        // keys is not written as one unit.
        return context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE).edit();
    }

    private static SharedPreferences getPrivatePrefs(Context context) {
        return context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Keys meant for the private getters and setters above, not for the secure system preferences.
     */
    public interface PrefsKey {
        String KEY_LAST_UPLOADED_EVENT = "key_last_uploaded_event";

        String KEY_LAST_STAT_SHOPPING_TOTAL_COUNT_TIME = "key_analysis_total";

        String KEY_IS_DELETING_ALL_GOODS_FROM_DB = "key_is_deleting_all_goods_from_db";
    }
}
