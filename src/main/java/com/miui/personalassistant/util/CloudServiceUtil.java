/*
 * Converts the assistant's local settings and card data to and from strings for cloud sync. Each
 * get method reads preferences, card status, the service-setting IPC or the assistant content
 * storage and serializes the result, and the matching set method parses a downloaded string and
 * writes the values back. Table-backed data (functions, shortcuts, balls, stock, noteboard) goes
 * through packSyncDb and unpackSyncDb, which wrap one stored row as a {data, time} envelope.
 * Function and shortcut lists are also decrypted and rebuilt by filterFunLaunch against the
 * functions available on this device before they are stored. Per-key sync metadata (cid, ctag,
 * cdirty) is kept as JSON in preferences under the sync key: setSyncState writes it and setUnSync
 * marks it dirty.
 */
package com.miui.personalassistant.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.miui.personalassistant.cloudsync.CloudServiceObserver;
import com.miui.personalassistant.commute.CommutePrefs;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.express.ExpressPreferences;
import com.miui.personalassistant.favorite.util.FavoritePrefs;
import com.miui.personalassistant.model.FunctionLaunch;
import com.miui.personalassistant.model.QuickStartFunctionGroup;
import com.miui.home.launcher.assistant.provider.AssistantContentStorage;
import com.miui.personalassistant.provider.AssistantProvider;
import com.miui.personalassistant.setting.ipc.PASettingIPC;
import com.miui.personalassistant.setting.ipc.ServiceSettingConst;
import com.miui.personalassistant.shopping.util.ShoppingPrefs;
import com.miui.personalassistant.stock.utils.StockPrefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import miui.securityspace.XSpaceUserHandle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudServiceUtil {
    private static final String TAG = "CloudServiceUtil";
    private static final String KEY_ORDERS = "orders";
    private static final String KEY_CARDS = "cards";
    private static final String KEY_NOTEBOARD = "noteboard";
    /**
     * Prefix for ball table names: a balltype of "x" gives the table
     * "com.miui.personalassistant.x" in both getBall and setBall.
     */
    private static final String KEY_BALL_PRE = "com.miui.personalassistant.";

    public static final String KEY_FOOTBALL = "key_football";
    public static final String KEY_BASKETBALL = "key_basketball";
    /**
     * KEY_SERVICE_KEY and KEY_SWITCH are the two field names of every element in the array built
     * by getSetting and read by setSetting.
     */
    public static final String KEY_SERVICE_KEY = "svcKey";
    public static final String KEY_SWITCH = "switch";
    /**
     * Extra field that appears only in the stock.user envelope and carries StockPrefs' color
     * schema.
     */
    private static final String J_STOCK_COLOR = "stock_color";
    private static final int DIDI_BIZ_TAXI = 1;
    private static final int DIDI_BIZ_PROFESSION = 2;
    /**
     * Default returned by getTaxiBiz when no business type has been stored under DIDI_BIZ_KEY.
     */
    public static final int DIDI_BIZ_FAST = 3;
    public static final String DIDI_BIZ_KEY = "didi_biz_key";
    /**
     * SYNC_TIME and SYNC_DATA are the envelope fields. In filterFunLaunch the time string is also
     * part of the decryption key, so the two fields must stay paired.
     */
    private static final String SYNC_TIME = "time";
    private static final String SYNC_DATA = "data";
    private static final String KEY_CARD_ORDER = "key_card_order";

    /**
     * Holder of static helpers only; the private constructor prevents instances.
     */
    private CloudServiceUtil() {
    }

    /**
     * Marks an already-synced key as locally changed. It reads the stored metadata JSON, sets
     * cdirty and writes it back, then notifies AssistantProvider.CONTENT_URI with syncToNetwork
     * set to true so observers see the change. If nothing is stored under the key, the method
     * returns before writing or notifying.
     */
    public static void setUnSync(Context context, String syncKey) {
        String syncValue = getSyncPref(context, syncKey);
        PALog.d(TAG, "setUnSync cardId = " + syncKey + " value = " + syncValue);
        if (TextUtils.isEmpty(syncValue)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(syncValue);
            // Stored as the string "1" to match the string values that setSyncState copies out of
            // ContentValues.
            jsonObject.put("cdirty", "1");
            PrefUtil.setString(context, syncKey, jsonObject.toString());

            context.getContentResolver().notifyChange(AssistantProvider.CONTENT_URI, null, true);
        } catch (JSONException e) {
            PALog.e(TAG, "JSONException", e);
        }
    }

    /**
     * Replaces the stored entry with a new object holding only cid, ctag and cdirty, so any other
     * field saved earlier under the key is dropped. A column missing from the values comes back
     * null from getAsString, and org.json's put with null leaves that field out.
     */
    public static void setSyncState(Context context, String syncKey, ContentValues contentValues) {
        try {
            PALog.d(TAG, "setSyncState cardId = " + syncKey + " values = " + contentValues);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cid", contentValues.getAsString("cid"));
            jsonObject.put("ctag", contentValues.getAsString("ctag"));
            jsonObject.put("cdirty", contentValues.getAsString("cdirty"));
            PrefUtil.setString(context, syncKey, jsonObject.toString());
        } catch (JSONException e) {
            PALog.e(TAG, "JSONException", e);
        }
    }



    /**
     * Key "5" is read through getMigratedString and every other key through getString. Both
     * default to "", which is what callers such as setUnSync test with isEmpty.
     */
    public static String getSyncPref(Context context, String syncKey) {
        String syncJson;
        if ("5".equals(syncKey)) {
            syncJson = PrefUtil.getMigratedString(context, syncKey, "");
        } else {
            syncJson = PrefUtil.getString(context, syncKey, "");
        }
        PALog.d(TAG, "getSyncPref cardId = " + syncKey + " value = " +
                syncJson);
        return syncJson;
    }

    /**
     * Always produces all eight home and school fields, with "" for any preference that was never
     * set.
     */
    public static String getHomeSchoolAddr(Context context) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pick_word_home", PAPreference.getString(context, "pick_word_home", ""));
            jsonObject.put("latitude_home", PAPreference.getString(context, "latitude_home", ""));
            jsonObject.put("longitude_home", PAPreference.getString(context, "longitude_home", ""));
            jsonObject.put("address_home", PAPreference.getString(context, "address_home", ""));
            jsonObject.put("pick_word_school", PAPreference.getString(context, "pick_word_school", ""));
            jsonObject.put("latitude_school", PAPreference.getString(context, "latitude_school", ""));
            jsonObject.put("longitude_school", PAPreference.getString(context, "longitude_school", ""));
            jsonObject.put("address_school", PAPreference.getString(context, "address_school", ""));
        } catch (JSONException e) {
            PALog.e(TAG, "JSONException", e);
        }
        return jsonObject.toString();
    }

    /**
     * optString returns "" for an absent field, so a packet without a field clears the stored
     * value. If the JSON does not parse, the constructor throws before any write happens.
     */
    public static void setHomeSchoolAddr(Context context, String value) {
        try {
            JSONObject jsonObject = new JSONObject(value);
            PAPreference.setString(context, "pick_word_home", jsonObject.optString("pick_word_home"));
            PAPreference.setString(context, "latitude_home", jsonObject.optString("latitude_home"));
            PAPreference.setString(context, "longitude_home", jsonObject.optString("longitude_home"));
            PAPreference.setString(context, "address_home", jsonObject.optString("address_home"));
            PAPreference.setString(context, "pick_word_school", jsonObject.optString("pick_word_school"));
            PAPreference.setString(context, "latitude_school", jsonObject.optString("latitude_school"));
            PAPreference.setString(context, "longitude_school", jsonObject.optString("longitude_school"));
            PAPreference.setString(context, "address_school", jsonObject.optString("address_school"));
        } catch (JSONException e) {
            PALog.e(TAG, "JSONException", e);
        }
    }

    public static String getFunLaunch(Context context) {
        // The function list is stored in the function.user table and uploaded in its envelope as
        // it is.
        return packSyncDb(context, "function.user");
    }

    public static void setFunLaunch(Context context, String value) {
        // The download goes through unpackSyncDb, which sends function.user into filterFunLaunch
        // for decryption and rebuilding before it is stored.
        unpackSyncDb(context, value, "function.user", "0", "");
    }

    public static String getShortCuts(Context context) {
        return packSyncDb(context, "shortcuts.user");
    }

    public static void setShortCuts(Context context, String value) {
        // Same path as setFunLaunch, but filterFunLaunch does not run inheritShortCuts for the
        // shortcuts.user table.
        unpackSyncDb(context, value, "shortcuts.user", "0", "");
    }

    /**
     * Uploads a single boolean, the card status of key_app_setting_search.
     */
    public static String getAppSetting(Context context) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("key_app_setting_search",
                    CardStatusUtil.getCardStatus(context, "key_app_setting_search"));
        } catch (Exception e) {
            PALog.e(TAG, "getAppSetting", e);
        }
        return jsonObject.toString();
    }

    /**
     * The downloaded flag (false when the field is missing) is saved as the card status and also
     * broadcast to the header settings under "_setSearchVisible". The broadcast is sent only after
     * the status write succeeds.
     */
    public static void setAppSetting(Context context, String value) {
        try {
            JSONObject jsonObject = new JSONObject(value);
            boolean setSearchInvisible = jsonObject
                    .optBoolean("key_app_setting_search");
            setCardStatus(context, "key_app_setting_search", setSearchInvisible);
            Bundle args = new Bundle();
            args.putBoolean("_setSearchVisible", setSearchInvisible);
            Util.sendHeaderSettingBroadcast(context, args);
        } catch (Exception e) {
            PALog.e(TAG, "setAppSetting", e);
        }
    }

    public static String getBall(Context context, String balltype) {
        return packSyncDb(context, KEY_BALL_PRE + balltype);
    }

    public static void setBall(Context context, String value, String balltype) {
        unpackSyncDb(context, value, KEY_BALL_PRE + balltype, "0", "");
    }

    /**
     * packSyncDb adds the stock color schema to this envelope, and setStockData restores it.
     */
    public static String getStockData(Context context) {
        return packSyncDb(context, "stock.user");
    }

    public static void setStockData(Context context, String value) {
        unpackSyncDb(context, value, "stock.user", "0", "");
    }


    public static String getTaxiBiz(Context context) {
        // The stored int is returned as a decimal string. For example, with nothing stored it
        // returns "3".
        return "" + PAPreference.getInt(context, DIDI_BIZ_KEY, DIDI_BIZ_FAST);
    }

    public static void setTaxiBiz(Context context, String value) {
        // The value must be a decimal int. Integer.parseInt throws NumberFormatException on
        // anything else, and this method does not catch it.
        PAPreference.setInt(context, DIDI_BIZ_KEY, Integer.parseInt(value));
    }

    /**
     * Each reminder flag defaults to true when it has never been set locally.
     */
    public static String getAgendaSettings(Context context) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("key_birthday_remind", PAPreference.getBoolean(context, "key_birthday_remind", true));
            jsonObject.put("key_credit_remind", PAPreference.getBoolean(context, "key_credit_remind", true));
            jsonObject.put("key_loan_remind", PAPreference.getBoolean(context, "key_loan_remind", true));
            jsonObject.put("key_elecbill_remind", PAPreference.getBoolean(context, "key_elecbill_remind", true));
        } catch (JSONException e) {
            PALog.e(TAG, "JSONException", e);
        }
        return jsonObject.toString();
    }

    /**
     * optBoolean gives false for a missing field, so a packet lacking a flag turns that reminder
     * off, unlike the getter's default of true.
     */
    public static void setAgendaSettings(Context context, String value) {
        try {
            JSONObject jsonObject = new JSONObject(value);
            PAPreference.setBoolean(context, "key_birthday_remind", jsonObject.optBoolean("key_birthday_remind"));
            PAPreference.setBoolean(context, "key_credit_remind", jsonObject.optBoolean("key_credit_remind"));
            PAPreference.setBoolean(context, "key_loan_remind", jsonObject.optBoolean("key_loan_remind"));
            PAPreference.setBoolean(context, "key_elecbill_remind", jsonObject.optBoolean("key_elecbill_remind"));
        } catch (JSONException e) {
            PALog.e(TAG, "JSONException", e);
        }
    }

    /**
     * Uploads the auth flag and the bound phone string encrypted with a fixed key. If any step
     * throws, the object built so far is still returned; for example, it may hold only is_auth.
     */
    public static String getExpress(Context context) {
        JSONObject jsonObject = new JSONObject();
        try {
            boolean isExpressCardAuth = ExpressPreferences.isExpressCardAuth(context);
            jsonObject.put("is_auth", isExpressCardAuth);
            String phones = ExpressPreferences.getBindedPhoneString(context);
            String phonesEncrypted = CryptUtil.encrypt(phones, "key_encrypt_assi");
            jsonObject.put("express_phones_encrypted", phonesEncrypted);
            PALog.i(TAG, "cloud sync : upload express, auth = %s, phones = %s", isExpressCardAuth, phonesEncrypted);
        } catch (Exception e) {
            PALog.e(TAG, "getExpress: ", e);
        }

        return jsonObject.toString();
    }

    /**
     * Does nothing when CardStatusUtil.getCTACardStatus returns true. Otherwise it stores the auth
     * flag and switches the express catcher only if the card is enabled. It then restores phones
     * from the encrypted field or from the legacy plain array, and returns before
     * alignPhoneSubscribe when neither field is present.
     */
    public static void setExpress(Context context, String value) {
        if (CardStatusUtil.getCTACardStatus(context)) {
            PALog.i(TAG, "setExpress: cta not passed, return...");
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(value);
            boolean isAuth = jsonObject.optBoolean("is_auth");
            ExpressPreferences.setExpressCardAuth(context, isAuth);
            if (ExpressPreferences.isExpressCardEnabled(context)) {
                ContentCatcherUtil.switchExpressCatcher(isAuth);
            }

            // The null fallback separates an absent field from an empty string, so an empty
            // encrypted value is still decrypted and stored.
            String phonesEncrypted = jsonObject.optString("express_phones_encrypted", null);
            if (phonesEncrypted != null) {
                String phones = CryptUtil.decrypt(phonesEncrypted, "key_encrypt_assi");
                ExpressPreferences.setBindedPhoneString(context, phones);
            } else {
                // Older packets carry phones as a plain JSON array. Each element is read with
                // optString, so a non-string element becomes its string form and a null element
                // becomes "".
                JSONArray jsonArray = jsonObject.optJSONArray("express_phones");
                if (jsonArray == null) {
                    return;
                }
                PALog.i(TAG, "setExpress: use old data");
                List<String> phones = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); ++i) {
                    phones.add(jsonArray.optString(i));
                }
                ExpressPreferences.setBindedPhones(context, phones);
            }
            CompatUtil.alignPhoneSubscribe(context, 7);
            PALog.i(TAG, "cloud sync : download express, auth = %s, phones = %s", isAuth, phonesEncrypted );
        } catch (Exception e) {
            PALog.e(TAG, "setExpress: ", e);
        }
    }

    /**
     * Uploads only the favorite card's auth flag.
     */
    public static String getFavorite(Context context) {
        JSONObject jsonObject = new JSONObject();
        try {
            boolean favoriteCardAuth = FavoritePrefs.isFavoriteCardAuth(context);
            jsonObject.put("is_auth", favoriteCardAuth);
            PALog.i(TAG, "cloud sync : upload favorite, auth = %s", favoriteCardAuth);
        } catch (JSONException e) {
            PALog.e(TAG, "getFavorite: ", e);
        }
        return jsonObject.toString();
    }

    /**
     * Only a true flag is applied. A downloaded false returns early, so sync can grant favorite
     * auth but never revoke it locally.
     */
    public static void setFavorite(Context context, String value) {
        try {
            JSONObject jsonObject = new JSONObject(value);
            boolean isAuth = jsonObject.optBoolean("is_auth");
            if (!isAuth) {
                PALog.i(TAG, "setFavorite isAuth false");
                return;
            }
            FavoritePrefs.setFavoriteCardAuth(context, isAuth);
            // The catcher is switched only when the card is enabled; the auth flag itself is
            // stored either way.
            if (FavoritePrefs.isFavoriteCardEnabled(context)) {
                ContentCatcherUtil.switchFavoriteCatcher(isAuth);
            }

            PALog.i(TAG, "cloud sync : download favorite, auth = %s", isAuth);
        } catch (JSONException e) {
            PALog.e(TAG, "setFavorite: ", e);
        }
    }

    /**
     * Uploads only the shopping card's auth flag.
     */
    public static String getShopping(Context context) {
        JSONObject jsonObject = new JSONObject();
        try {
            boolean shoppingCardAuth = ShoppingPrefs.isShoppingCardAuth(context);
            jsonObject.put("is_auth", shoppingCardAuth);
            PALog.i(TAG, "cloud sync : upload shopping, auth = %s", shoppingCardAuth);
        } catch (JSONException e) {
            PALog.e(TAG, "getShopping: ", e);
        }
        return jsonObject.toString();
    }

    /**
     * Like setFavorite: a false flag is ignored, so sync only grants shopping auth. The catcher is
     * switched only if the card is enabled.
     */
    public static void setShopping(Context context, String value) {
        try {
            JSONObject jsonObject = new JSONObject(value);
            boolean isAuth = jsonObject.optBoolean("is_auth");
            if (!isAuth) {
                PALog.i(TAG, "setShopping isAuth false");
                return;
            }
            ShoppingPrefs.setShoppingCardAuth(context, isAuth);
            if (ShoppingPrefs.isShoppingCardEnabled(context)) {
                ContentCatcherUtil.switchShoppingCatcher(isAuth);
            }

            PALog.i(TAG, "cloud sync : download shopping, auth = %s", isAuth);
        } catch (JSONException e) {
            PALog.e(TAG, "setShopping: ", e);
        }
    }

    /**
     * Uploads two independent flags: whether the CTA step was passed and whether the device card
     * is open.
     */
    public static String getMiot(Context context) {
        JSONObject jsonObject = new JSONObject();
        try {
            boolean isAuth = PAPreference.getBoolean(context, "miot_device_cta_passed", false);
            jsonObject.put("is_auth", isAuth);
            boolean isOpen = CardStatusUtil.getCardStatus(context, "key_miot_device");
            jsonObject.put("is_open", isOpen);
            PALog.i(TAG, "cloud sync : upload miot, auth = %s, open = %s",
                    isAuth, isOpen);
        } catch (JSONException e) {
            PALog.e(TAG, "getMiot: ", e);
        }

        return jsonObject.toString();
    }

    /**
     * The auth flag is always written (false when the field is missing). The open state is applied
     * only when is_open is present, so an older packet without it leaves the card status
     * unchanged.
     */
    public static void setMiot(Context context, String value) {
        try {
            JSONObject jsonObject = new JSONObject(value);
            boolean isAuth = jsonObject.optBoolean("is_auth");
            PAPreference.setBoolean(context, "miot_device_cta_passed", isAuth);

            boolean hasKeyOpen = jsonObject.has("is_open");
            boolean isOpen = false;
            if (hasKeyOpen) {
                isOpen  = jsonObject.optBoolean("is_open");
                setCardStatus(context, "key_miot_device", isOpen);
            }

            PALog.i(TAG, "cloud sync : download miot, auth = " + isAuth +
                    (hasKeyOpen ? ", open = " + isOpen : ", no key isOpen"));
        } catch (JSONException e) {
            PALog.e(TAG, "setMiot: ", e);
        }
    }

    public static String getNoteBoard(Context context) {
        // packSyncDb returns null when the noteboard table has no row. The log records only
        // whether data exists, not its content.
        String packSyncDb = packSyncDb(context, KEY_NOTEBOARD);
        PALog.i(TAG, "getNoteBoard " + (TextUtils.isEmpty(packSyncDb) ? null : " not empty"));
        return packSyncDb;
    }

    public static void setNoteBoard(Context context, String value) {
        // Unlike the other tables, the noteboard is stored with geoValue "0" instead of "".
        unpackSyncDb(context, value, KEY_NOTEBOARD, "0", "0");
        PALog.i(TAG, "setNoteBoard " + (TextUtils.isEmpty(value) ? null : " not empty"));
    }

    /**
     * Restores service switches and, when no local order exists, the card order. Example:
     * {"a":"true","b":"false"} produces settings {mapKeyOldToNew(a): true, mapKeyOldToNew(b):
     * false}, and the sort list is [builtinKeyToId(a)] if that id is non-empty. Any failure,
     * including bad JSON, is logged and no order is written.
     */
    public static void setAssistCardKey(Context context, String assistCardKeyValues) {
        try {
            PALog.d(TAG, "setAssistCardKey: value " + assistCardKeyValues);

            // The anonymous TypeReference keeps the generic type, so fastjson builds a
            // LinkedHashMap. That map preserves the downloaded key order, which becomes the card
            // order below.
            LinkedHashMap<String, String> linkedHashMap = JSON.parseObject(assistCardKeyValues,
                    new TypeReference<LinkedHashMap<String, String>>() {
                    });

            // If parsing yields no map, nothing is updated.
            Set<String> serviceKeys = null != linkedHashMap ? linkedHashMap.keySet() : null;

            List<String> sortCardList = new ArrayList<String>();
            if (serviceKeys != null) {
                HashMap<String, Boolean> serviceSettingState = new HashMap<>();
                for (String key : serviceKeys) {
                    // Only the exact string "true" counts as on; "TRUE", "1" or a missing value
                    // count as off.
                    boolean stateValue = "true".equals(linkedHashMap.get(key));
                    serviceSettingState.put(Util.mapKeyOldToNew(key), stateValue);
                    // The card id is looked up with the original key, not the mapped one. Only
                    // enabled keys with a non-empty id enter the order list.
                    String cardId = CardStatusUtil.builtinKeyToId(key);
                    if (!TextUtils.isEmpty(cardId) && stateValue) {
                        sortCardList.add(cardId);
                    }
                }

                // All switches are sent in one batched IPC call before the order check.
                PASettingIPC.batchUpdateServiceSettingStatus(context, serviceSettingState);

                //如果已经有排序，不再设置同步下来的卡片排序
                List<String> sortCards = OrderUtil.getCardsOrder(context);
                if (null == sortCards || sortCards.isEmpty()) {
                    //设置同步下来的排序
                    OrderUtil.saveCardsOrder(context, sortCardList);
                }

            }
        } catch (Exception e) {
            PALog.e(TAG, "setAssistCardKey: failed, " + e.getMessage());
        }
    }

    /**
     * Applies the cards map and the orders array independently; either may be missing. Unlike
     * setAssistCardKey, a present orders array always overwrites the local card order. Unparseable
     * input is logged and changes nothing.
     */
    public static void setAssistCard(Context context, String assistCard) {
        JSONObject jsonObj = null;

        try {
            jsonObj = new JSONObject(assistCard);
        } catch (JSONException e) {
            PALog.e(TAG, "JSONException", e);
        }

        if (jsonObj != null) {

            JSONObject cardsJO = jsonObj.optJSONObject(KEY_CARDS);
            if (cardsJO != null) {
                Iterator<String> iterator = cardsJO.keys();
                HashMap<String, Boolean> serviceSettingState = new HashMap<>();
                while (iterator.hasNext()) {
                    String name = iterator.next();
                    // optString turns a JSON boolean true into "true", so both true and "true"
                    // switch a service on. Keys pass through mapKeyOldToNew first.
                    serviceSettingState.put(Util.mapKeyOldToNew(name), "true".equals(cardsJO.optString(name)));
                }
                PASettingIPC.batchUpdateServiceSettingStatus(context, serviceSettingState);
            }

            JSONArray jasonArray = jsonObj.optJSONArray(KEY_ORDERS);
            if (jasonArray != null) {
                // add(i, ...) with i equal to the current size appends, so the list keeps the
                // array order. A null element becomes "".
                ArrayList<String> orders = new ArrayList<String>(jasonArray.length());

                for (int i = 0; i < jasonArray.length(); i++) {
                    orders.add(i, jasonArray.optString(i));
                }
                OrderUtil.saveCardsOrder(context, orders);
            }
        }
    }

    /**
     * Reads only the first row of the table and wraps its data and timestamp in an envelope.
     * Returns null when the cursor is null, the table is empty or JSON building fails. The cursor
     * is closed whenever it was returned.
     */
    private static String packSyncDb(Context context, String dbName) {
        AssistantContentStorage assistantContentStorage = AssistantContentStorage.getInstance(context);
        Cursor allInfo = assistantContentStorage.query(dbName, null);
        String result = null;
        if (allInfo != null) {
            if (allInfo.moveToFirst()) {
                String funLauches = allInfo
                        .getString(allInfo.getColumnIndex("data"));
                long timestamp = allInfo.getLong(allInfo
                        .getColumnIndex("timestamp"));
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put(SYNC_DATA, funLauches);
                    jsonObject.put(SYNC_TIME, timestamp);
                    // Only stock.user carries the color schema, matching the check in
                    // unpackSyncDb.
                    if ("stock.user".equals(dbName)) {
                        jsonObject.put(J_STOCK_COLOR, StockPrefs.getColorSchema(context));
                    }
                    result = jsonObject.toString();
                } catch (JSONException e) {
                    PALog.e(TAG, "JSONException", e);
                }
            }
            allInfo.close();
        }
        return result;
    }

    /**
     * Stores a downloaded envelope in the given table. An empty value is ignored. function.user
     * and shortcuts.user first go through filterFunLaunch, and if that returns true the list has
     * already been stored. If it returns false, the raw data is stored with the downloaded time.
     */
    private static void unpackSyncDb(Context context, String value, String dbName, String geoKey, String geoValue) {
        if (!TextUtils.isEmpty(value)) {
            JSONObject jobj;
            try {
                jobj = new JSONObject(value);
                // The && short-circuits, so filterFunLaunch runs only for these two tables.
                if (("function.user".equals(dbName) || "shortcuts.user".equals(dbName))
                        && filterFunLaunch(context, jobj, dbName, geoKey, geoValue)) {
                    return;
                }
                if ("stock.user".equals(dbName)) {
                    // optInt gives 0 when the color field is missing, so the color schema is set
                    // to 0.
                    StockPrefs.setColorSchema(context, jobj.optInt(J_STOCK_COLOR));
                }

                AssistantContentStorage assistantContentStorage = AssistantContentStorage.getInstance(context);
                // The time field must hold a decimal long. optString gives "" when it is absent,
                // which makes parseLong throw NumberFormatException out of this method.
                long time = Long.parseLong(jobj.optString(SYNC_TIME));
                String data = jobj.optString(SYNC_DATA);
                assistantContentStorage.insert(dbName, geoKey, geoValue, time, data, false);
            } catch (JSONException e) {
                PALog.e(TAG, "JSONException", e);
            }
        }
    }

    /**
     * Rebuilds a downloaded function list from this device's catalog. It decrypts the id list,
     * keeps each local function whose (id, isXspace) pair was requested and passes the filters,
     * and orders the kept functions as downloaded. It then puts back plain app entries, which have
     * no id, at their original positions and stores the result with the current time. Returns true
     * only after storing; returns false when the catalog is empty or any step throws, and the
     * caller then stores the raw data instead.
     */
    private static boolean filterFunLaunch(final Context context, JSONObject jobj, String dbName, String geoKey, String geoValue) {
        try {
            PALog.i(TAG, "filterFunLaunch start packageName = " + dbName);
            // The key is the envelope time plus the table name's last three characters. Both
            // callers use names ending in "user", so the suffix is "ser"; for example, time "123"
            // gives the key "123ser".
            String pkgSuffix = dbName.substring(dbName.length() - 3);
            String key = jobj.optString(SYNC_TIME) + pkgSuffix;
            String aesData = jobj.optString(SYNC_DATA);
            String data = CryptUtil.decrypt(aesData, key);
            JSONArray idArray = new JSONArray(data);

            // idMap holds the requested (id, isXspace) pairs in downloaded order. Its indices
            // drive both the match test and the final sort.
            final ArrayList<FunctionLaunch> idMap = new ArrayList<>();
            for (int i = 0; i < idArray.length(); i++) {
                JSONObject functionJSonObject = idArray.optJSONObject(i);
                if (functionJSonObject != null) {
                    FunctionLaunch function = new FunctionLaunch();
                    function.setId(functionJSonObject.optString("id"));
                    function.setXspace(functionJSonObject.optBoolean("isXspace"));
                    idMap.add(function);
                }
            }

            PALog.i(TAG, "idMap=" + idMap);
            ShortCutsHelper shortCutsHelper = ShortCutsHelper.getInstance();
            ArrayList<QuickStartFunctionGroup> allList = shortCutsHelper
                    .getAllFuncList(context);

            // With no local catalog nothing can be matched, so the method returns false and
            // unpackSyncDb falls back to storing the raw data.
            if (allList == null || allList.isEmpty()) {
                return false;
            }

            ArrayList<FunctionLaunch> listResult = new ArrayList<>();

            for (QuickStartFunctionGroup quickStartFunctionGroup : allList) {
                TreeSet<FunctionLaunch> groupSet = quickStartFunctionGroup.getGroupSet();
                if (groupSet != null && !groupSet.isEmpty()) {
                    for (FunctionLaunch functionLaunch : groupSet) {
                        // A return of -1 means this local function was not in the downloaded list.
                        if (isFunctionContainedInList(idMap, functionLaunch) == -1) {
                            continue;
                        }
                        // Filters in order: functions that TSMClientHelper rejects, five fixed
                        // ids, and id 122 when MIUI_VERSION_NAME is "V9" are all dropped. Id 210
                        // is kept after its launch target is rewritten. An xspace function whose
                        // package is not installed in xspace is skipped, and every other function
                        // is kept.
                        if (TSMClientHelper.needFilterTSMFunc(context, functionLaunch)) {
                            PALog.i(TAG, "remove TSMCLIENT_PACKAGE_NAME");
                        } else if (TextUtils.equals(functionLaunch.getId(), "231")
                                || TextUtils.equals(functionLaunch.getId(), "200")
                                || TextUtils.equals(functionLaunch.getId(), "14")
                                || TextUtils.equals(functionLaunch.getId(), "52")
                                || TextUtils.equals(functionLaunch.getId(), "13")) {
                            PALog.i(TAG, "remove JD cart Or QQ new shuoshuo...");
                        } else if (TextUtils.equals(functionLaunch.getId(), "122") && TextUtils.equals("V9", Util.MIUI_VERSION_NAME)) {
                            PALog.i(TAG, "remove 122 门卡");
                        } else if (TextUtils.equals(functionLaunch.getId(), "210")) {
                            // Id 210 gets an empty class name and a fixed URI before it is added,
                            // so the stored entry carries these values instead of the catalog's.
                            functionLaunch.setClassName("");
                            functionLaunch.setUri("miui-music://radar?miref=PersonalAssistant_QuickStart");
                            listResult.add(functionLaunch);
                            PALog.i(TAG, "add function = " + functionLaunch);
                        } else if (functionLaunch.isXspace() && !XSpaceUserHandle.isAppInXSpace(context, functionLaunch.getPackageName())) {
                            //分身功能对应的应用不在分身空间中，跳过
                        } else {
                            listResult.add(functionLaunch);
                            PALog.i(TAG, "add function = " + functionLaunch);
                        }

                        // Scanning stops once as many functions are kept as were requested, and
                        // the outer check ends the group loop too. When some requested ids were
                        // filtered out, the count is never reached and every group is scanned.
                        if (listResult.size() == idMap.size()) {
                            break;
                        }
                    }
                    if (listResult.size() == idMap.size()) {
                        break;
                    }
                }
            }
            PALog.i(TAG, "updateFunctionData listResult just decode=" + listResult);
            // Sorts by each function's index in idMap. For example, idMap [A, B, C] with kept [C,
            // A] becomes [A, C]. Every kept function matched an idMap entry, so no index is -1.
            Collections.sort(listResult, new Comparator<FunctionLaunch>() {
                @Override
                public int compare(FunctionLaunch lhs, FunctionLaunch rhs) {
                    return isFunctionContainedInList(idMap, lhs) - isFunctionContainedInList(idMap, rhs);
                }
            });

            //id为空的普通应用，直接解析生成FunctionLaunch
            if (listResult.size() < idArray.length()) {
                for (int k = 0; k < idArray.length(); k++) {
                    JSONObject jsonObject = idArray.optJSONObject(k);
                    if (jsonObject != null && TextUtils.isEmpty(jsonObject.optString("id"))) {
                        FunctionLaunch funcLaunch = FunctionLaunch.parseFunction(jsonObject);
                        if (k < listResult.size()) {
                            listResult.add(k, funcLaunch);
                        } else {
                            listResult.add(funcLaunch);
                        }
                        PALog.i(TAG, "add APP function = " + jsonObject);
                    }
                }
            }
            PALog.i(TAG, "FINAL RESULT = " + listResult);

            // The stored timestamp is the current time, not the downloaded one, and the list is
            // serialized with fastjson.
            AssistantContentStorage.getInstance(context).insert(dbName, geoKey, geoValue,
                    System.currentTimeMillis(), JSON.toJSONString(listResult));
            // Only the function list triggers inheriting old shortcut data, and only after the
            // function list itself is stored.
            if (TextUtils.equals(dbName, "function.user")) {
                inheritShortCuts(context, listResult);
            }
            return true;
        } catch (Exception e) {
            PALog.e(TAG, "Exception", e);
        }
        return false;
    }

    /**
     * Returns the index of the first idMap entry whose id (compared null-safely) and xspace flag
     * both match, or -1 when none matches or either argument is null. The index doubles as the
     * sort key in filterFunLaunch.
     */
    private static int isFunctionContainedInList(ArrayList<FunctionLaunch> idMap, FunctionLaunch functionLaunch) {
        if (idMap == null || functionLaunch == null) {
            return -1;
        }
        for (int i = 0; i < idMap.size(); i++) {
            FunctionLaunch functionLaunchTmp = idMap.get(i);
            if (TextUtils.equals(functionLaunchTmp.getId(), functionLaunch.getId())
                    && functionLaunchTmp.isXspace() == functionLaunch.isXspace()) {
                return i;
            }
        }
        return -1;
    }

    //本地没有shortcuts.user数据时，继承旧版本的快捷功能数据
    private static void inheritShortCuts(final Context context, List<FunctionLaunch> functionLaunches) {
        // Any non-empty decrypted shortcuts.user data stops the inheritance. Otherwise the helper
        // derives inherit data from the restored functions. Apps are written to the
        // shortcuts.inherit.apps table and functions are saved through saveUserFuncList, each only
        // when its list is non-empty.
        PALog.d(TAG, "inheritShortCuts " + functionLaunches);
        if (!TextUtils.isEmpty(AssistantContentStorage.getInstance(context).queryDecyptedData("shortcuts.user", ""))) {
            return;
        }

        ShortCutsHelper.InheritShortCuts inheritShortCuts = ShortCutsHelper.getInstance().inheritOldVersionData(context, functionLaunches);
        if (inheritShortCuts == null) {
            PALog.i(TAG, "inheritShortCuts no inheritShortCuts data!");
            return;
        }

        List<?> inheritAppList = inheritShortCuts.getInheritApps();
        if (inheritAppList != null && inheritAppList.size() > 0) {
            PALog.d(TAG, "inheritShortCuts inheritAppList = " + inheritAppList);

            AssistantContentStorage.getInstance(context).insert(
                    "shortcuts.inherit.apps", "0", "", System.currentTimeMillis(), JSON.toJSONString(inheritAppList));
        }

        List<FunctionLaunch> inheritFuncs = inheritShortCuts.getInheritFuncs();
        if (inheritFuncs != null && inheritFuncs.size() > 0) {
            PALog.d(TAG, "inheritShortCuts inheritFuncs = " + inheritFuncs);

            ShortCutsHelper.getInstance().saveUserFuncList(context, inheritFuncs);
        }
    }

    /**
     * Registers the sync-state observer on a background thread and returns at once. The
     * application context is passed, so the singleton holds no shorter-lived context. Failures are
     * only logged, so callers never see them.
     */
    public static void initCloudService(final Context context) {
        ThreadDispatcher.runInBackground(new Runnable() {

            @Override
            public void run() {
                try {
                    PALog.i(TAG, "initCloudService start");
                    CloudServiceObserver cloudServiceObserver = CloudServiceObserver.getInstance(context.getApplicationContext());
                    cloudServiceObserver.registerSyncState();
                } catch (Exception e) {
                    PALog.e(TAG, "initCloudService failed", e);
                }
            }
        });
    }

    public static String getCardStickyOrder(Context context) {
        // The sticky order comes straight from the launcher utility's stored data under a fixed
        // key.
        return com.miui.home.launcher.assistant.util.Util.getDataFromDb(context,
                "com.miui.personalassistant.CARD_STICKY_ORDER");
    }

    public static void setCardStickyOrder(Context context, String stickyOrderJson) {
        // Keys in the downloaded JSON are upgraded by upgradeStickyKey before insertion, so older
        // packets can be stored.
        String upgraded = com.miui.home.launcher.assistant.util.Util.upgradeStickyKey(stickyOrderJson);
        PALog.i(TAG, "setCardStickyOrder: upgraded " + upgraded);
        com.miui.home.launcher.assistant.util.Util.insertCardStickyOrder(context, upgraded);
    }

    /**
     * Uploads only the app-suggest card's open state.
     */
    public static String getAppSuggest(Context context) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("is_open", CardStatusUtil.getCardStatus(context, "key_app_suggest"));
        } catch (JSONException e) {
            PALog.e(TAG, "getAppSuggest status fail", e);
        }
        return jsonObject.toString();
    }

    public static void setAppSuggest(Context context, String value) {
        try {
            JSONObject jsonObject = new JSONObject(value);
            // Applied only when is_open is present, so a packet without it leaves the status
            // unchanged.
            if (jsonObject.has("is_open")) {
                setCardStatus(context, "key_app_suggest", jsonObject.optBoolean("is_open"));
            }
        } catch (JSONException e) {
            PALog.e(TAG, "setAppSuggest: ", e);
        }
    }

    /**
     * Uploads only the quick-app card's open state.
     */
    public static String getQuickApp(Context context) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("is_open", CardStatusUtil.getCardStatus(context, "key_quick_app"));
        } catch (JSONException e) {
            PALog.e(TAG, "getQuickApp status fail", e);
        }
        return jsonObject.toString();
    }

    public static void setQuickApp(Context context, String value) {
        try {
            JSONObject jsonObject = new JSONObject(value);
            // Applied only when is_open is present, like setAppSuggest.
            if (jsonObject.has("is_open")) {
                setCardStatus(context, "key_quick_app", jsonObject.optBoolean("is_open"));
            }
        } catch (JSONException e) {
            PALog.e(TAG, "setQuickApp: ", e);
        }
    }

    /**
     * Builds the commute JSON and returns it encrypted with a fixed key, so the upload is
     * ciphertext, not JSON. Home and office groups are included only when their address is
     * non-null, and car details only when a preference type exists. navi_choice and address_mining
     * are always added. If a put throws, the partial object is still encrypted and returned.
     */
    public static String getCommute(Context context) {
        PALog.i(TAG, "cloud sync : upload commute_data");
        String tag = "getCommute: ";
        JSONObject jsonObject = new JSONObject();
        try {
            String home = CommutePrefs.getHomeAddress(context);
            if (home != null) {
                jsonObject.put("home_address", home);
                jsonObject.put("home_city_name", CommutePrefs.getHomeCityName(context));
                jsonObject.put("home_location", CommutePrefs.getHomeLocationString(context, null));
                jsonObject.put("home_address_source", CommutePrefs.getHomeAddressSource(context, null));
            }

            String office = CommutePrefs.getOfficeAddress(context);
            if (office != null) {
                jsonObject.put("office_address", office);
                jsonObject.put("office_city_name", CommutePrefs.getOfficeCityName(context));
                jsonObject.put("office_location", CommutePrefs.getOfficeLocationString(context, null));
                jsonObject.put("office_address_source", CommutePrefs.getOfficeAddressSource(context, null));
            }

            String type = CommutePrefs.getPreferenceType(context, null);
            if (type != null) {
                jsonObject.put("preference_type", type);
                String province = CommutePrefs.getCarProvince(context);
                if (province != null) {
                    jsonObject.put("car_province", province);
                }
                String number = CommutePrefs.getCarNumber(context);
                if (number != null) {
                    jsonObject.put("car_number", number);
                }

                jsonObject.put("transit_strategy", CommutePrefs.getTransitStrategy(context));
            }
            jsonObject.put("navi_choice", CommutePrefs.getNaviChoice(context));

            String homeTime = CommutePrefs.getHomeTime(context);
            if (homeTime != null) {
                jsonObject.put("home_time", homeTime);
            }
            String officeTime = CommutePrefs.getOfficeTime(context);
            if (officeTime != null) {
                jsonObject.put("office_time", officeTime);
            }

            jsonObject.put("address_mining", CommutePrefs.getAddressMining(context, true));
        } catch (JSONException e) {
            PALog.e(TAG, tag, e);
        }

        PALog.d(TAG, tag + jsonObject.toString());
        return CryptUtil.encrypt(jsonObject.toString(), "key_encrypt_assi");
    }

    /**
     * Decrypts, parses and writes the commute preferences group by group. Absent fields are
     * skipped through optString with a null fallback. transit_strategy and navi_choice default to
     * 0 and address_mining to true. Any failure, including decryption, is logged, and the writes
     * made before it are kept.
     */
    public static void setCommute(Context context, String value) {
        PALog.i(TAG, "cloud sync: download commute_data");
        String tag = "setCommute: ";
        try {
            String decrypted = CryptUtil.decrypt(value, "key_encrypt_assi");
            PALog.d(TAG, tag + decrypted);
            JSONObject jsonObject = new JSONObject(decrypted);

            String home = jsonObject.optString("home_address", null);
            if (home != null) {
                CommutePrefs.setHomeAddress(context, home);
                CommutePrefs.setHomeLocationString(context, jsonObject.optString("home_location", null));
                CommutePrefs.setHomeCityName(context, jsonObject.optString("home_city_name", null));
                CommutePrefs.setHomeAddressSource(context, jsonObject.optString("home_address_source", null));
            }

            String office = jsonObject.optString("office_address", null);
            if (office != null) {
                CommutePrefs.setOfficeAddress(context, office);
                CommutePrefs.setOfficeLocationString(context, jsonObject.optString("office_location", null));
                CommutePrefs.setOfficeCityName(context, jsonObject.optString("office_city_name", null));
                CommutePrefs.setOfficeAddressSource(context, jsonObject.optString("office_address_source", null));
            }

            String type = jsonObject.optString("preference_type", null);
            // The car fields and the transit strategy are restored only with a preference type,
            // matching how getCommute writes them.
            if (type != null) {
                CommutePrefs.setPreferenceType(context, type);
                String province = jsonObject.optString("car_province", null);
                if (province != null) {
                    CommutePrefs.setCarProvince(context, province);
                }
                String number = jsonObject.optString("car_number", null);
                if (number != null) {
                    CommutePrefs.setCarNumber(context, number);
                }

                CommutePrefs.setTransitStrategy(context, jsonObject.optInt("transit_strategy", 0));
            }
            CommutePrefs.setNaviChoice(context, jsonObject.optInt("navi_choice", 0));

            String homeTime = jsonObject.optString("home_time", null);
            if (homeTime != null) {
                CommutePrefs.setHomeTime(context, homeTime);
            }
            String officeTime = jsonObject.optString("office_time", null);
            if (officeTime != null) {
                CommutePrefs.setOfficeTime(context, officeTime);
            }

            CommutePrefs.setAddressMining(context, jsonObject.optBoolean("address_mining", true));
        } catch (Exception e) {
            PALog.e(TAG, tag, e);
        }
    }

    /**
     * The single entry point the setters here use to change card status, so every cloud-driven
     * change is logged before it is delegated.
     */
    public static void setCardStatus(Context context, String key, boolean isOpen) {
        PALog.i(TAG, "CARDSERVICE - Cloud setCardStatus key = " + key + " open = " + isOpen);
        CardStatusUtil.setCardStatus(context, key, isOpen);
    }

    /**
     * Emits one {svcKey, switch} object per built-in key. The string is assigned only after the
     * loop finishes, so a failure anywhere returns "" instead of a partial array.
     */
    public static String getSetting(Context context) {
        String tag = "getSetting: ";
        String settingDB = "";
        try {
            JSONArray jsonArray = new JSONArray();
            for (String key : ServiceSettingConst.getBuiltinKeys()) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(KEY_SERVICE_KEY, key);
                jsonObject.put(KEY_SWITCH, PASettingIPC.getServiceSettingStatus(context, key));
                jsonArray.put(jsonObject);
            }
            settingDB = jsonArray.toString();
        } catch (Exception e) {
            PALog.e(TAG, tag + "failed, " + e.getMessage());
        }
        PALog.d(TAG, "getSettingDB: " + settingDB);
        return settingDB;
    }

    /**
     * Collects every object element with a non-empty svcKey into one batch update; other elements
     * are skipped. Keys are used as given, without mapKeyOldToNew. A missing switch counts as
     * false. Unparseable input is logged and nothing is updated.
     */
    public static void setSetting(Context context, String value) {
        try {
            JSONArray jsonArray = new JSONArray(value);
            HashMap<String, Boolean> serviceSettingState = new HashMap<>();
            for (int i = 0; i < jsonArray.length(); ++i) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                if (jsonObject != null) {
                    String key = jsonObject.optString(KEY_SERVICE_KEY);
                    boolean isOpen = jsonObject.optBoolean(KEY_SWITCH);
                    if (!TextUtils.isEmpty(key)) {
                        serviceSettingState.put(key, isOpen);
                    }
                }
            }
            PASettingIPC.batchUpdateServiceSettingStatus(context, serviceSettingState);
            PALog.d(TAG, "setSetting: value " + value);
        } catch (Exception e) {
            PALog.e(TAG, "setSetting: failed, " + e.getMessage());
        }
    }
}
