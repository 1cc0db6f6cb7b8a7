/*
 * Stores the parcel-tracking card's settings in one private SharedPreferences file,
 * "prefs_express", through small typed get and set helpers whose writes go through apply(). Bound
 * phones are kept as one semicolon-joined string, and default phones as "index,phone" pairs joined
 * by semicolons. Deleted numbers, modified numbers and query history are stored as fastjson text.
 * The read-modify-write methods (setDeletedExpressInfo, setModifiedExpress, addQueryRecord) load
 * the whole stored value, change it and write all of it back, dropping entries more than 30 days
 * from now or keeping at most six history items. The card's open flag is read and written through
 * CardStatusUtil under "key_express" rather than in this file.
 */
package com.miui.personalassistant.express;

import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.express.bean.ExpressEntry;
import com.miui.personalassistant.express.util.FileUtil;
import com.miui.personalassistant.util.CardStatusUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ExpressPreferences {

    private static final String TAG = "ExpressPreferences";

    /**
     * icon的更新时间
     */
    private static final String PREF_ICON_UPDATE_TIME = "pref_icon_update_time_v2";
    /**
     * Written as an int but returned widened to long by getCompanyIconVersion.
     */
    private static final String PREF_ICON_VERSION = "pref_icon_version";

    private static final String PREF_BINDED_PHONE = "pref_binded_phone";
    private static final String PREF_DELETED_EXPRESS = "pref_deleted_express"; // 深度删除标识
    private static final String PREF_DELETED_EXPRESS_INFO = "pref_deleted_express_info";
    private static final String PREF_MODIFIED_EXPRESS = "pref_modified_express"; // 手动修改标识

    private static final String PREF_LAST_QUERY_NUMBER = "pref_last_query_number"; // 最近一次查询号码
    private static final String PREF_LAST_CLIPBOARD_NUMBER = "pref_last_clipboard_number"; // 最近一次剪贴板号码

    private static final String PREF_DEFAULT_PHONES = "pref_default_phones"; // 默认收件号码
    private static final String PREF_IS_AUTH = "pref_is_auth"; // 快递卡片是否已经经过授权
    private static final String PREF_SHOW_SENDING_BUTTON = "pref_show_sending_button"; // 是否展示寄快递入口
    private static final String PREF_SENDING_PROVIDERS = "pref_sending_providers"; // 寄快递服务提供商信息
    private static final String PREF_USED_CATCHER = "pref_used_catcher"; // 用户是否使用过 catcher
    private static final String PREF_CARD_TITLE = "pref_card_title"; // 卡片标题
    /**
     * The SIM number replaces %s, so each number gets its own boolean key; for example "123"
     * becomes "pref_sim_number_123".
     */
    private static final String PREF_SIM_NUMBER_PREFIX = "pref_sim_number_%s"; // 按 SIM 号码记录是否自动绑定
    private static final String PREF_QUERY_HISTORY = "pref_query_history"; // 最近查询记录
    /**
     * This cap counts the entry just added by addQueryRecord, so at most five older entries are
     * kept alongside it.
     */
    private static final int MAX_QUERY_HISTORY_COUNT = 6;

    private static final String PREFS_FILE_NAME = "prefs_express";

    /**
     * Thirty days in milliseconds: 30 × 86,400,000 = 2,592,000,000. Both pruning loops use it as
     * the largest allowed gap between a stored time and now.
     */
    private static final long MAX_PERSIST_TIME = 30 * AlarmManager.INTERVAL_DAY;

    /**
     * Every accessor goes through this same file name, so all keys below share one preferences
     * file.
     */
    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor getSharedPreferencesEditor(Context context) {
        return getSharedPreferences(context).edit();
    }

    /**
     * apply() writes to disk in the background, while a read in the same process right after it
     * already sees the new value.
     */
    private static void setStringPreference(Context context, String key, String value) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Returns null when the key was never set; getSendingProviders relies on that null to mean
     * nothing is stored yet.
     */
    private static String getStringPreference(Context context, String key) {
        SharedPreferences settings = getSharedPreferences(context);
        return settings.getString(key, null);
    }

    private static void setLongPreference(Context context, String key, long value) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putLong(key, value);
        editor.apply();
    }

    /**
     * Returns 0 for an unset key, so getCompanyIconUpdateTime reports 0 before the first update.
     */
    private static long getLongPreference(Context context, String key) {
        SharedPreferences settings = getSharedPreferences(context);
        return settings.getLong(key, 0);
    }

    private static void setBooleanPreference(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putBoolean(key, value);
        editor.apply();
    }

    private static boolean getBooleanPreference(Context context, String key, boolean defaultValue) {
        SharedPreferences settings = getSharedPreferences(context);
        return settings.getBoolean(key, defaultValue);
    }

    private static void setIntPreference(Context context, String key, int value) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * Returns 0 for an unset key, which getCompanyIconVersion passes on as version 0.
     */
    private static int getIntPreference(Context context, String key) {
        SharedPreferences settings = getSharedPreferences(context);
        return settings.getInt(key, 0);
    }

    public static void setCompanyIconUpdateTime(Context context, long updateTime) {
        setLongPreference(context, PREF_ICON_UPDATE_TIME, updateTime);
    }

    public static long getCompanyIconUpdateTime(Context context) {
        return getLongPreference(context, PREF_ICON_UPDATE_TIME);
    }

    public static long getCompanyIconVersion(Context context) {
        return getIntPreference(context, PREF_ICON_VERSION);
    }

    public static void setCompanyIconVersion(Context context, int iconVersion) {
        setIntPreference(context, PREF_ICON_VERSION, iconVersion);
    }

    /**
     * Gives a new mutable list that is empty when context is null or nothing is stored. For
     * example, "a;b" gives [a, b]; String.split drops trailing empty pieces, so "a;b;" gives the
     * same list.
     */
    public static @NonNull
    List<String> getBindedPhones(Context context) {
        List<String> phones = new ArrayList<>();
        if (context == null) {
            return phones;
        }

        String phoneString = getStringPreference(context, PREF_BINDED_PHONE);
        if (!TextUtils.isEmpty(phoneString)) {
            phones.addAll(Arrays.asList(phoneString.split(";")));
        }
        return phones;
    }

    /**
     * return 手机号的字符串形式，以英文分号分隔
     */
    public static String getBindedPhoneString(Context context) {
        return getStringPreference(context, PREF_BINDED_PHONE);
    }

    /**
     * Joins the phones with ";" and no trailing separator, so [a, b] is stored as "a;b". An empty
     * list stores "", which getBindedPhones reads back as an empty list. A null list leaves the
     * stored value unchanged.
     */
    public static void setBindedPhones(Context context, List<String> phones) {
        if (phones == null) {
            return;
        }

        StringBuilder phoneString = new StringBuilder();
        for (int i = 0; i < phones.size(); i++) {
            phoneString.append(i == 0 ? "" : ";").append(phones.get(i));
        }
        setStringPreference(context, PREF_BINDED_PHONE, phoneString.toString());
    }

    /**
     * The string is stored as given, so it has to follow the same semicolon format that
     * getBindedPhones splits on.
     */
    public static void setBindedPhoneString(Context context, String phoneString) {
        setStringPreference(context, PREF_BINDED_PHONE, phoneString);
    }

    /**
     * Removing the key makes getBindedPhoneString return null and getBindedPhones return an empty
     * list.
     */
    public static void deleteBindedPhones(Context context) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.remove(PREF_BINDED_PHONE);
        editor.apply();
    }

    /**
     * 获取已删除的单号（已废弃）
     *
     * @return number -> deletedTime的键值对
     */
    @Deprecated
    public static @NonNull
    Map<String, Long> getDeletedExpress(Context context) {
        Map<String, Long> result = JSON.parseObject(getStringPreference(context, PREF_DELETED_EXPRESS),
                new TypeReference<Map<String, Long>>() {});
        // A null parse result is replaced by an empty map, so callers never receive null from this
        // method.
        return result == null ? new HashMap<>(0) : result;
    }

    @Deprecated
    public static void setDeletedExpress(@NonNull Context context, Map<String, Long> deletedExpress) {
        setStringPreference(context, PREF_DELETED_EXPRESS, JSON.toJSONString(deletedExpress));
    }

    /**
     * 获取已删除的单号
     *
     * @return number -> Express的键值对
     */
    public static Map<String, ExpressRepository.Express> getDeletedExpressInfo(Context context) {
        Map<String, ExpressRepository.Express> result = JSON.parseObject(getStringPreference(context, PREF_DELETED_EXPRESS_INFO),
                new TypeReference<Map<String, ExpressRepository.Express>>() {});
        // Like the legacy reader, this swaps a null parse result for an empty map, so the method
        // returns a map even without a NonNull annotation.
        return result == null ? new HashMap<>(0) : result;
    }

    /**
     * 设置已删除单号
     *
     * @param deletedNumber 已删除的单号
     */
    public static void setDeletedExpressInfo(@NonNull Context context, String deletedNumber
            , String company, String companyCode, int status) {
        // The whole map is loaded, pruned of old entries, given the new entry and written back in
        // one string.
        Map<String, ExpressRepository.Express> deletedExpresses = getDeletedExpressInfo(context);
        long now = System.currentTimeMillis();
        Iterator<Map.Entry<String, ExpressRepository.Express>> iterator = deletedExpresses.entrySet().iterator();
        try {
            while (iterator.hasNext()) {
                // 把超过 30 天的 deleted 元素都移除
                if (Math.abs(Long.parseLong(iterator.next().getValue().getLogisticsUpdateTime()) - now) > MAX_PERSIST_TIME) {
                    iterator.remove();
                }
            }
        } catch (Exception e) {
            PALog.e(TAG, "setDeletedExpressInfo: ", e);
        }
        // The current time is stored as a string so the pruning step above can parse it later.
        // Deleting the same number again replaces its entry and refreshes its time.
        ExpressRepository.Express express = new ExpressRepository.Express(company, deletedNumber, status, String.valueOf(now), companyCode);
        deletedExpresses.put(deletedNumber, express);
        setStringPreference(context, PREF_DELETED_EXPRESS_INFO, JSON.toJSONString(deletedExpresses));
    }

    /**
     * return true 表示删除成功
     */
    public static boolean removeDeletedExpressInfo(Context context, String expressNumber) {
        // The map is written back even when the number was absent, and the return value only
        // reports whether a stored entry existed.
        Map<String, ExpressRepository.Express> deletedExpresses = getDeletedExpressInfo(context);
        ExpressRepository.Express removed = deletedExpresses.remove(expressNumber);
        setStringPreference(context, PREF_DELETED_EXPRESS_INFO, JSON.toJSONString(deletedExpresses));
        return removed != null;
    }

    /**
     * 获取已经被修改过的单号
     *
     * @return number -> modifiedTime的键值对
     */
    public static @NonNull
    Map<String, Long> getModifiedExpress(Context context) {
        Map<String, Long> result = JSON.parseObject(getStringPreference(context, PREF_MODIFIED_EXPRESS),
                new TypeReference<Map<String, Long>>() {});
        return result == null ? new HashMap<>(0) : result;
    }

    /**
     * 设置已修改的单号
     *
     * @param modifiedNumber 已修改的单号
     */
    public static void setModifiedExpress(@NonNull Context context, String modifiedNumber) {
        // Same load, prune, put and write cycle as setDeletedExpressInfo, but the stored values
        // are plain millisecond timestamps.
        Map<String, Long> modifiedExpresses = getModifiedExpress(context);
        long now = System.currentTimeMillis();
        Iterator<Map.Entry<String, Long>> iterator = modifiedExpresses.entrySet().iterator();
        try {
            while (iterator.hasNext()) {
                // 把超过 30 天的 modified 元素都移除
                if (Math.abs(iterator.next().getValue() - now) > MAX_PERSIST_TIME) {
                    iterator.remove();
                }
            }
        } catch (Exception e) {
            PALog.e(TAG, "setModifiedExpress: ", e);
        }
        // Putting an existing number overwrites its older timestamp, so each number keeps only its
        // latest modification time.
        modifiedExpresses.put(modifiedNumber, now);
        setStringPreference(context, PREF_MODIFIED_EXPRESS, JSON.toJSONString(modifiedExpresses));
    }


    public static String getLastClipboardNumber(Context context) {
        return getStringPreference(context, PREF_LAST_CLIPBOARD_NUMBER);
    }

    public static void setLastClipboardNumber(Context context, String lastClipboardNumber) {
        setStringPreference(context, PREF_LAST_CLIPBOARD_NUMBER, lastClipboardNumber);
    }

    public static String getLastQueryNumber(Context context) {
        return getStringPreference(context, PREF_LAST_QUERY_NUMBER);
    }

    public static void setLastQueryNumber(Context context, String lastQueryNumber) {
        setStringPreference(context, PREF_LAST_QUERY_NUMBER, lastQueryNumber);
    }

    /**
     * Each entry becomes "key,value;" and the final ";" is trimmed, so {1=138, 2=139} is stored as
     * "1,138;2,139". Entry order follows the map's own iteration order. An empty map stores "",
     * and a null map leaves the stored value unchanged.
     */
    public static void setDefaultPhoneNumbers(Context context, Map<Integer, String> defaultPhones) {
        if (defaultPhones == null) {
            return;
        }

        StringBuilder builder = new StringBuilder();
        Set<Map.Entry<Integer, String>> mapItems = defaultPhones.entrySet();
        for (Map.Entry<Integer, String> mapItem : mapItems) {
            int key = mapItem.getKey();
            String value = mapItem.getValue();
            builder.append(key).append(",").append(value).append(";");
        }

        if (builder.length() > 1) {
            builder.deleteCharAt(builder.length() - 1);
        }
        setStringPreference(context, PREF_DEFAULT_PHONES, builder.toString());
    }

    /**
     * Reverses setDefaultPhoneNumbers by splitting on ";" and then on ",", so "1,138;2,139"
     * becomes {1=138, 2=139}. A pair without a comma or with a non-numeric index throws here,
     * because nothing catches the exception.
     */
    public static @NonNull
    Map<Integer, String> getDefaultPhoneNumbers(@NonNull Context context) {
        String defaultPhoneNumbersString = getStringPreference(context, PREF_DEFAULT_PHONES);
        Map<Integer, String> phones = new HashMap<>(0);
        if (!TextUtils.isEmpty(defaultPhoneNumbersString)) {
            String[] phoneStrings = defaultPhoneNumbersString.split(";");
            for (String phoneString : phoneStrings) {
                String[] split = phoneString.split(",");
                int index = Integer.parseInt(split[0]);
                String phone = split[1];
                phones.put(index, phone);
            }
        }
        return phones;
    }

    /**
     * True only when the stored string splits into at least one piece, so both an unset value and
     * "" count as no phone.
     */
    public static boolean hasPhoneBinded(@NonNull Context context) {
        return getBindedPhones(context).size() > 0;
    }

    public static void setExpressCardAuth(@NonNull Context context, boolean isAuth) {
        setBooleanPreference(context, PREF_IS_AUTH, isAuth);
    }

    public static boolean isExpressCardAuth(@NonNull Context context) {
        // An unset flag counts as not authorized.
        return getBooleanPreference(context, PREF_IS_AUTH, false);
    }

    public static void setExpressCardOpen(Context context, boolean isOpen) {
        CardStatusUtil.setCardStatus(context, "key_express", isOpen);
    }

    public static boolean isExpressCardOpen(Context context) {
        return CardStatusUtil.getCardStatus(context, "key_express");
    }

    public static boolean isExpressCardEnabled(Context context) {
        // The card counts as enabled only when the authorization flag in this file and the open
        // status kept by CardStatusUtil are both true.
        return isExpressCardAuth(context) && isExpressCardOpen(context);
    }

    public static boolean isShowSendingButton(@NonNull Context context) {
        // The default is true, so the sending entry is shown until it is turned off explicitly.
        return getBooleanPreference(context, PREF_SHOW_SENDING_BUTTON, true);
    }

    public static void setShowSendingButton(@NonNull Context context, boolean isShow) {
        setBooleanPreference(context, PREF_SHOW_SENDING_BUTTON, isShow);
    }

    public static void setSendingProviders(@NonNull Context context, String providerString) {
        setStringPreference(context, PREF_SENDING_PROVIDERS, providerString);
    }

    /**
     * On the first read the bundled asset "express_send_providers.json" is loaded and stored, so
     * later reads come from preferences. While the stored value is still null, every call reads
     * the asset again.
     */
    public static String getSendingProviders(@NonNull Context context) {
        String result = getStringPreference(context, PREF_SENDING_PROVIDERS);
        if (result == null) {
            PALog.i(TAG, "getSendingProviders: load from assets !");
            result = FileUtil.readFileFromAssets("express_send_providers.json");
            setSendingProviders(context, result);
        }
        return result;
    }

    public static void setUsedCatcher(@NonNull Context context, boolean isUsed) {
        setBooleanPreference(context, PREF_USED_CATCHER, isUsed);
    }

    public static boolean getUsedCatcher(@NonNull Context context) {
        // Defaults to false until setUsedCatcher stores true.
        return getBooleanPreference(context, PREF_USED_CATCHER, false);
    }

    public static void setCardTitle(@NonNull Context context, String title) {
        setStringPreference(context, PREF_CARD_TITLE, title);
    }

    public static String getCardTitle(@NonNull Context context) {
        // Null until a title has been set.
        return getStringPreference(context, PREF_CARD_TITLE);
    }

    public static void setSimNumberAutoBind(@NonNull Context context, String simNumber, boolean isAutoBind) {
        setBooleanPreference(context, String.format(PREF_SIM_NUMBER_PREFIX, simNumber), isAutoBind);
    }

    public static boolean getSimNumberAutoBind(@NonNull Context context, String simNumber) {
        // A SIM number that has never been recorded reads as false, meaning no auto-bind.
        return getBooleanPreference(context, String.format(PREF_SIM_NUMBER_PREFIX, simNumber), false);
    }

    /**
     * May return null, for example when no history has been stored yet, so callers must check
     * before iterating.
     */
    public static @Nullable
    List<ExpressEntry> getQueryHistoryList(@NonNull Context context) {
        return JSON.parseArray(getStringPreference(context, PREF_QUERY_HISTORY), ExpressEntry.class);
    }

    public static void setQueryHistoryList(@NonNull Context context, List<ExpressEntry> historyList) {
        setStringPreference(context, PREF_QUERY_HISTORY, JSON.toJSONString(historyList));
    }

    /**
     * Puts the new entry first, then copies older entries in their stored order, skipping any that
     * ExpressEntry.equals matches to an entry already kept, until six entries are kept. For
     * example, adding C to [A,B,C,D,E,F] gives [C,A,B,D,E,F]: C moves to the front and the old C
     * is skipped.
     */
    public static void addQueryRecord(@NonNull Context context, ExpressEntry entry) {
        List<ExpressEntry> expressHistoryList = getQueryHistoryList(context);
        List<ExpressEntry> finalHistoryList = new ArrayList<>();
        finalHistoryList.add(entry);
        if (expressHistoryList != null) {
            for (int i = 0; i < expressHistoryList.size() && finalHistoryList.size() < MAX_QUERY_HISTORY_COUNT; i++) {
                ExpressEntry expressEntry = expressHistoryList.get(i);
                if (!finalHistoryList.contains(expressEntry)) {
                    finalHistoryList.add(expressEntry);
                }
            }
        }
        // The rebuilt list replaces the stored history completely, so entries beyond the cap are
        // discarded for good.
        setQueryHistoryList(context, finalHistoryList);
    }
}
