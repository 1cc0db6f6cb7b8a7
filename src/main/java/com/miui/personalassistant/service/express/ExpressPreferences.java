/*
 * Keeps the express card's settings and small caches in one private SharedPreferences file, and
 * turns lists and maps into strings so they can be stored there. Plain values go straight through
 * the typed get/set helpers, which fall back to null, 0 or a given default when a key is unset.
 * Bound phones and default phones are stored as text split by semicolons. Query history, deleted
 * and modified express records and sending providers are stored as Gson JSON. Each change to a map
 * or list reads the whole value, edits it in memory and writes the whole value back, so two
 * writers at once can lose an update.
 */
package com.miui.personalassistant.service.express;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appfunctions.y_2;

import com.google.gson.reflect.TypeToken;
import com.miui.personalassistant.service.express.bean.ExpressEntry;
import com.miui.personalassistant.service.express.bean.SendJumpUrl;
import com.miui.personalassistant.service.express.bean.ThirdPartyUri;
import com.miui.personalassistant.utils.JsonUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ExpressPreferences {
    private static final String PREF_SHOW_SENDING_BUTTON = "pref_show_sending_button";
    private static final String PREF_SENDING_PROVIDERS = "pref_sending_providers";
    private static final String PREF_LAST_QUERY_NUMBER = "pref_last_query_number";
    private static final String PREF_LAST_CLIPBOARD_NUMBER = "pref_last_clipboard_number";
    private static final String PREF_BINDED_PHONE = "pref_binded_phone";
    private static final String PREF_QUERY_HISTORY = "pref_query_history";
    private static final String PREF_SIM_NUMBER_PREFIX = "pref_sim_number_%s";
    private static final String PREF_USED_CATCHER = "pref_used_catcher";
    private static final String PREF_DELETED_EXPRESS = "pref_deleted_express";
    private static final String PREF_DELETED_EXPRESS_INFO = "pref_deleted_express_info";
    private static final String PREF_MODIFIED_EXPRESS = "pref_modified_express";
    private static final String PREF_CARD_TITLE = "pref_card_title";
    private static final String PREF_ICON_VERSION = "pref_icon_version";
    private static final String PREF_ICON_UPDATE_TIME = "pref_icon_update_time_v2";
    private static final String PREF_AUTH_TOKEN_UPDATE_TIME = "pref_auth_token_update_time";
    /**
     * 快递卡片默认数据
     **/
    private static final String PREF_DEFAULT_PHONES = "pref_default_phones";
    /**
     * 是否已授权
     */
    private static final String PREF_IS_AUTH = "pref_is_auth";
    private static final String TAG = "ExpressPreferences";
    /**
     * Upper bound on the stored query history; addQueryRecord counts the newly added entry toward
     * it.
     */
    private static final int MAX_QUERY_HISTORY_COUNT = 6;
    /**
     * 30 * 24 * 3600 is first computed as an int (2,592,000) and then multiplied by 1000L, giving
     * 2,592,000,000 ms, which is 30 days; without the L suffix the product would pass
     * Integer.MAX_VALUE (about 2.147e9) and overflow.
     */
    private static final long MAX_PERSIST_TIME = 30 * 24 * 3600 * 1000L; // milliseconds
    private static final String PREFS_FILE_NAME = "prefs_express";

    /**
     * Every accessor opens the same private file, so all keys in this class share one namespace.
     */
    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor getSharedPreferencesEditor(Context context) {
        return getSharedPreferences(context).edit();
    }

    private static boolean getBooleanPreference(Context context, String keyValue, boolean defaultValue) {
        return getSharedPreferences(context).getBoolean(keyValue, defaultValue);
    }

    /**
     * apply() updates the in-memory values at once and writes to disk in the background, so a read
     * that follows sees the new value even before it reaches storage.
     */
    private static void setBooleanPreference(Context context, String keyValue, boolean value) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putBoolean(keyValue, value);
        editor.apply();
    }

    private static String getStringPreference(Context context, String keyValue) {
        return getSharedPreferences(context).getString(keyValue, null);
    }

    private static void setStringPreference(Context context, String keyValue, String value) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putString(keyValue, value);
        editor.apply();
    }

    /**
     * Returns 0 for a key that was never written, so callers cannot tell "unset" from a stored
     * zero.
     */
    private static long getLongPreference(Context context, String keyValue) {
        return getSharedPreferences(context).getLong(keyValue, 0);
    }

    private static void setLongPreference(Context context, String keyValue, long value) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putLong(keyValue, value);
        editor.apply();
    }

    private static int getIntPreference(Context context, String keyValue) {
        return getSharedPreferences(context).getInt(keyValue, 0);
    }

    private static void setIntPreference(Context context, String keyValue, int value) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putInt(keyValue, value);
        editor.apply();
    }

    /**
     * Removes the key outright, so getBindedPhoneString then returns null and getBindedPhones
     * returns an empty list.
     */
    public static void deleteBindedPhones(Context context) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.remove(PREF_BINDED_PHONE);
        editor.apply();
    }

    /**
     * 获取授权Token更新时间
     */
    public static long getAuthTokenUpdateTime(Context context) {
        return getLongPreference(context, PREF_AUTH_TOKEN_UPDATE_TIME);
    }

    /**
     * 设置授权Token更新时间
     */
    public static void setAuthTokenUpdateTime(Context context, long updateTime) {
        setLongPreference(context, PREF_AUTH_TOKEN_UPDATE_TIME, updateTime);
    }

    /**
     * Get all binded phone numbers
     */
    public static String getBindedPhoneString(Context context) {
        return getStringPreference(context, PREF_BINDED_PHONE);
    }

    /**
     * 返回授权的手机号
     */
    @NonNull
    public static List<String> getBindedPhones(Context context) {
        // The result is always a fresh, non-null list; a null context or an unset or empty
        // preference gives an empty list.
        List<String> bindedPhones = new ArrayList<>();
        if (context != null) {
            String phoneNums = getBindedPhoneString(context);
            if (!TextUtils.isEmpty(phoneNums)) {
                String[] phoneNumsArray = phoneNums.split(";");
                if (phoneNumsArray != null) {
                    for (String phoneNum : phoneNumsArray) {
                        // Empty pieces are skipped, so a stored "a;;b" or "a;" gives [a, b] or
                        // [a], and an empty string gives nothing.
                        if (!TextUtils.isEmpty(phoneNum)) {
                            bindedPhones.add(phoneNum);
                        }
                    }
                }
            }
        }
        return bindedPhones;
    }

    public static boolean hasPhoneBinded(@NonNull Context context) {
        return getBindedPhones(context).size() > 0;
    }

    /**
     * 反序列化：map no int key
     */
    @NonNull
    public static Map<Integer, String> getDefaultPhoneNumbers(@NonNull Context context) {
        // Expects "key,value" pairs split by semicolons; for example "1,138;2,139" gives {1=138,
        // 2=139}.
        String content = getStringPreference(context, PREF_DEFAULT_PHONES);

        Map<Integer, String> map = new HashMap<>(0);
        if (!TextUtils.isEmpty(content)) {
            String[] times = content.split(";");
            for (String time : times) {
                // A piece without a comma throws ArrayIndexOutOfBoundsException and a key that is
                // not a number throws NumberFormatException; neither is caught here.
                String[] timeAndPhone = time.split(",");
                Integer count = Integer.parseInt(timeAndPhone[0]);
                // When a key repeats, the later pair replaces the earlier one.
                map.put(count, timeAndPhone[1]);
            }
        }
        return map;
    }

    /**
     * 序列化：map no int key
     */
    public static void setDefaultPhoneNumbers(Context context, Map<Integer, String> data) {
        // A null map leaves the stored value as it was; an empty map stores an empty string, which
        // the getter reads back as an empty map.
        if (data == null) return;
        String key = PREF_DEFAULT_PHONES;

        StringBuilder sb = new StringBuilder();
        for (Map.Entry<Integer, String> entry : data.entrySet()) {
            // appends "key,value;"
            sb.append(entry.getKey()).append(",").append(entry.getValue()).append(";");
        }
        // Drops the trailing semicolon, so {1=a, 2=b} becomes "1,a;2,b" and not "1,a;2,b;"; order
        // follows the map's iteration order.
        if (sb.length() > 1) {
            sb.deleteCharAt(sb.length() - 1);
        }
        ExpressPreferences.setStringPreference(context, key, sb.toString());
    }

    /**
     * A null list leaves the stored value as it was; an empty list stores "", which
     * getBindedPhones reads as no phones.
     */
    public static void setBindedPhones(Context context, List<String> phones) {
        if (phones == null) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        // Joins with ";" with no leading or trailing separator, for example [a, b] becomes "a;b".
        for (int i = 0; i < phones.size(); i++) {
            if (i != 0) {
                builder.append(";");
            }
            builder.append(phones.get(i));
        }
        setBindedPhoneString(context, builder.toString());
    }

    public static void setBindedPhoneString(Context context, String phones) {
        setStringPreference(context, PREF_BINDED_PHONE, phones);
    }

    @Nullable
    public static List<ExpressEntry> getQueryHistoryList(@NonNull Context context) {
        String json = getStringPreference(context, PREF_QUERY_HISTORY);
        Type type = new TypeToken<List<ExpressEntry>>() {
        }.getType();
        // Gson returns null when the stored JSON is null, so the result is null until a history
        // has been saved.
        return JsonUtils.gson.fromJson(json, type);
    }

    public static void setQueryHistoryList(@NonNull Context context, List<ExpressEntry> entryList) {
        setStringPreference(context, PREF_QUERY_HISTORY, JsonUtils.gson.toJson(entryList));
    }

    public static String getLastQueryNumber(Context context) {
        return getStringPreference(context, PREF_LAST_QUERY_NUMBER);
    }

    public static void setLastQueryNumber(Context context, String num) {
        setStringPreference(context, PREF_LAST_QUERY_NUMBER, num);
    }

    public static String getLastClipboardNumber(Context context) {
        return getStringPreference(context, PREF_LAST_CLIPBOARD_NUMBER);
    }

    public static void setLastClipboardNumber(Context context, String num) {
        setStringPreference(context, PREF_LAST_CLIPBOARD_NUMBER, num);
    }

    /**
     * Builds the new history with the new entry first, then older entries in their stored order,
     * skipping any equal to one already kept (by equals), up to six entries.
     */
    public static void addQueryRecord(@NonNull Context context, ExpressEntry entryToAdd) {
        List<ExpressEntry> entryList = getQueryHistoryList(context);
        List<ExpressEntry> newList = new ArrayList<>();
        newList.add(entryToAdd);
        if (entryList != null) {
            for (int i = 0; i < entryList.size(); i++) {
                // Checked before each entry is read, so once six are kept the oldest are dropped;
                // for example adding G to [A..F] gives [G, A, B, C, D, E].
                if (newList.size() >= MAX_QUERY_HISTORY_COUNT) {
                    break;
                }
                ExpressEntry entry = entryList.get(i);
                // Moves a repeated entry to the front without listing it twice; adding C to [A..F]
                // gives [C, A, B, D, E, F].
                if (!newList.contains(entry)) {
                    newList.add(entry);
                }
            }
        }
        setQueryHistoryList(context, newList);
    }

    /**
     * Getter and setter must build the key with the same call and arguments, or a stored flag will
     * not be found; a number that was never set reads as false.
     */
    public static boolean getSimNumberAutoBind(@NonNull Context context, String simNumber) {
        return getBooleanPreference(context, y_2.a("pref_sim_number_", simNumber),
                false);
    }

    public static void setSimNumberAutoBind(@NonNull Context context, String simNumber, boolean enabled) {
        setBooleanPreference(context, y_2.a("pref_sim_number_", simNumber),
                enabled);
    }

    public static boolean getUsedCatcher(@NonNull Context context) {
        return getBooleanPreference(context, PREF_USED_CATCHER, false);
    }

    public static void setUsedCatcher(@NonNull Context context, boolean isUsedCatcher) {
        setBooleanPreference(context, PREF_USED_CATCHER, isUsedCatcher);
    }

    /**
     * 获取删除过的快递,key为快递号,value为删除的时间
     */
    @NonNull
    public static Map<String, Long> getDeletedExpress(Context context) {
        // The map returned is a new, changeable map even when nothing is stored, so callers can
        // edit it and pass it back to setDeletedExpress.
        String json = getStringPreference(context, PREF_DELETED_EXPRESS);
        Type type = new TypeToken<Map<String, Long>>() {
        }.getType();
        Map<String, Long> result = JsonUtils.gson.fromJson(json, type);
        if (result == null) {
            result = new HashMap<>(0);
        }
        return result;
    }

    public static void setDeletedExpress(@NonNull Context context, Map<String, Long> map) {
        setStringPreference(context, PREF_DELETED_EXPRESS, JsonUtils.gson.toJson(map));
    }

    /**
     * Never returns null; an unset preference gives an empty map.
     */
    public static Map<String, ExpressRepository.Express> getDeletedExpressInfo(Context context) {
        String json = getStringPreference(context, PREF_DELETED_EXPRESS_INFO);
        Type type = new TypeToken<Map<String, ExpressRepository.Express>>() {
        }.getType();
        Map<String, ExpressRepository.Express> result = JsonUtils.gson.fromJson(json, type);
        if (result == null) {
            result = new HashMap<>(0);
        }
        return result;
    }

    /**
     * Reads the whole map, drops records older than 30 days, adds or replaces the record for
     * expressId stamped with the current time, and writes the whole map back.
     */
    public static void setDeletedExpressInfo(@NonNull Context context, String expressId, String phoneNumber, String type, int logisticsState) {
        Map<String, ExpressRepository.Express> map = getDeletedExpressInfo(context);
        long currentTime = System.currentTimeMillis();
        // The try covers the whole loop, so if one stored time cannot be parsed, pruning stops
        // there; the rest of the map is kept, and the new record is still added and saved.
        try {
            Iterator<Map.Entry<String, ExpressRepository.Express>> it = map.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, ExpressRepository.Express> entry = it.next();
                // Math.abs also drops records dated more than 30 days ahead of now, for example
                // after the device clock is moved back.
                if (Math.abs(Long.parseLong(entry.getValue().getLogisticsUpdateTime()) - currentTime) >
                        MAX_PERSIST_TIME) {
                    it.remove();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "setDeletedExpressInfo: ", e);
        }

        // The current time is stored as a decimal string, the same form the pruning above reads
        // with Long.parseLong.
        map.put(expressId, new ExpressRepository.Express(phoneNumber, expressId, logisticsState,
                String.valueOf(currentTime), type));
        setStringPreference(context, PREF_DELETED_EXPRESS_INFO, JsonUtils.gson.toJson(map));
    }

    /**
     * Rewrites the map even if expressId was absent; the return value says whether a record was
     * removed.
     */
    public static boolean removeDeletedExpressInfo(Context context, String expressId) {
        Map<String, ExpressRepository.Express> map = getDeletedExpressInfo(context);
        ExpressRepository.Express remove = map.remove(expressId);
        setStringPreference(context, PREF_DELETED_EXPRESS_INFO, JsonUtils.gson.toJson(map));
        return remove != null;
    }

    /**
     * 获取修改过的快递,key为快递号,value为修改的时间
     */
    @NonNull
    public static Map<String, Long> getModifiedExpress(Context context) {
        String json = getStringPreference(context, PREF_MODIFIED_EXPRESS);
        Type type = new TypeToken<Map<String, Long>>() {
        }.getType();
        Map<String, Long> result = JsonUtils.gson.fromJson(json, type);
        if (result == null) {
            result = new HashMap<>(0);
        }
        return result;
    }

    /**
     * Same read, prune and write-back as setDeletedExpressInfo, but the value is the time in
     * milliseconds; calling it again for the same expressId just refreshes its time.
     */
    public static void setModifiedExpress(@NonNull Context context, String expressId) {
        Map<String, Long> map = getModifiedExpress(context);
        long currentTime = System.currentTimeMillis();
        try {
            Iterator<Map.Entry<String, Long>> iterator = map.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Long> entry = iterator.next();
                // For example, with MAX_PERSIST_TIME at 2,592,000,000 ms, an entry saved 31 days
                // ago is removed and one saved 29 days ago is kept.
                if (Math.abs(entry.getValue() - currentTime) > MAX_PERSIST_TIME) {
                    iterator.remove();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "setModifiedExpress: ", e);
        }

        map.put(expressId, currentTime);
        setStringPreference(context, PREF_MODIFIED_EXPRESS, JsonUtils.gson.toJson(map));
    }

    public static String getCardTitle(@NonNull Context context) {
        return getStringPreference(context, PREF_CARD_TITLE);
    }

    public static void setCardTitle(@NonNull Context context, String title) {
        setStringPreference(context, PREF_CARD_TITLE, title);
    }

    /**
     * 版本号
     */
    public static long getCompanyIconVersion(Context context) {
        // The value is stored as an int and widened to long on return; 0 means no version has been
        // saved.
        return getIntPreference(context, PREF_ICON_VERSION);
    }

    /**
     * 版本号
     */
    public static void setCompanyIconVersion(Context context, int iconVersion) {
        setIntPreference(context, PREF_ICON_VERSION, iconVersion);
    }

    /**
     * icon数据更新时间
     */
    public static long getCompanyIconUpdateTime(Context context) {
        // Reads 0 until a time has been saved, so an age check against the current time will treat
        // the icons as stale.
        return getLongPreference(context, PREF_ICON_UPDATE_TIME);
    }

    /**
     * icon数据更新时间
     */
    public static void setCompanyIconUpdateTime(Context context, long iconUpdateTime) {
        setLongPreference(context, PREF_ICON_UPDATE_TIME, iconUpdateTime);
    }

    public static boolean isExpressCardAuth(@NonNull Context context) {
        return getBooleanPreference(context, PREF_IS_AUTH, false);
    }

    public static void setExpressCardAuth(@NonNull Context context, boolean isAuth) {
        setBooleanPreference(context, PREF_IS_AUTH, isAuth);
    }

    public static boolean isExpressCardOpen(Context context) {
        return true;
    }

    public static void setExpressCardOpen(Context context, boolean isOpen) {
    }

    /**
     * Because isExpressCardOpen returns true, the result currently depends only on the stored auth
     * flag.
     */
    public static boolean isExpressCardEnabled(Context context) {
        return isExpressCardAuth(context) && isExpressCardOpen(context);
    }

    public static List<SendJumpUrl> getSendingProviders(@NonNull Context context) {
        String json = getStringPreference(context, PREF_SENDING_PROVIDERS);

        Type type = new TypeToken<List<SendJumpUrl>>() {
        }.getType();
        // Returns null when nothing has been saved.
        return JsonUtils.gson.fromJson(json, type);
    }

    public static void setSendingProviders(@NonNull Context context, List<ThirdPartyUri> providers) {
        setStringPreference(context, PREF_SENDING_PROVIDERS, JsonUtils.gson.toJson(providers));
    }

    public static boolean isShowSendingButton(@NonNull Context context) {
        // Defaults to true, so the button shows until it is turned off by setShowSendingButton.
        return getBooleanPreference(context, PREF_SHOW_SENDING_BUTTON, true);
    }

    public static void setShowSendingButton(@NonNull Context context, boolean isShow) {
        setBooleanPreference(context, PREF_SHOW_SENDING_BUTTON, isShow);
    }
}
