/*
 * Reads and writes the card order, the sticky card order and the card configuration as JSON
 * strings through AssistantContentStorage, each under a fixed key, and sends a screen-update
 * broadcast. Both order lists are stored as a JSON array of objects, each with a "prefKey" field.
 * The readers parse this back into a list of keys, drop empty keys, and return an empty list when
 * data is missing or malformed. Saving the sticky order first marks sync category "18" as
 * unsynced, then writes the data.
 */
package com.miui.home.launcher.assistant.transition.core.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.miui.home.launcher.assistant.provider.AssistantContentStorage;
import com.miui.home.launcher.assistant.provider.TransmissionProvider;
import com.miui.home.launcher.assistant.util.Util;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.setting.model.ServiceSettingConst;
import com.miui.personalassistant.transition.model.CardConfig;
import com.miui.personalassistant.util.CloudServiceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardUtil {
    private static final String TAG = "Util";
    public static final String FIELD_PREFKEY = "prefKey";

    /**
     * Storage keys under which the card order and the card configuration JSON are kept.
     */
    public static final String PKG_NAME_CARD_ORDER = "com.miui.personalassistant.SETTINGS_ORDER_NEXT";
    public static final String PKG_NAME_CARD_CONFIG = "com.miui.personalassistant.CARD_CONFIG_NEXT";

    private CardUtil() {
    }

    /**
     * For example ["a","b"] is stored as [{"prefKey":"a"},{"prefKey":"b"}]; any exception,
     * including a null list, is logged and returns false.
     */
    public static boolean saveCardOrder(Context context, List<String> keyList) {
        try {
            JSONArray jsonArray = new JSONArray();
            for (String key : keyList) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(CardUtil.FIELD_PREFKEY, key);
                jsonArray.put(jsonObject);
            }

            AssistantContentStorage storage = AssistantContentStorage.getInstance(context);
            return storage.insert(PKG_NAME_CARD_ORDER, "0", "",
                    System.currentTimeMillis(), jsonArray.toString(), true);
        } catch (Exception e) {
            PALog.e(TAG, "saveCardOrder", e);
            return false;
        }
    }

    /**
     * The local empty list is returned only when reading throws; JSON errors are handled inside
     * the parser, and the debug log runs only on the exception path.
     */
    public static ArrayList<String> getCardOrder(Context context) {
        ArrayList<String> list = new ArrayList<>();
        try {
            String cards = Util.getDataFromDb(context, PKG_NAME_CARD_ORDER);
            PALog.i(TAG, "getCardOrder = " + cards);
            return getCardOrderFromStr(cards);
        } catch (Exception e) {
            PALog.e(TAG, "getCardOrder Exception:" + e.getMessage());
        }
        PALog.d(TAG, "getCardOrder list:" + list.toString());
        return list;
    }

    /**
     * A null or empty string gives an empty list. If parsing fails partway, keys already read are
     * kept, so [{"prefKey":"a"},5] gives ["a"].
     */
    private static ArrayList<String> getCardOrderFromStr(String cards) {
        ArrayList<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(cards)) {
            try {
                JSONArray jsonArray = new JSONArray(cards);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String prefKey = jsonObject.optString(FIELD_PREFKEY);
                    if (!TextUtils.isEmpty(prefKey)) {
                        list.add(prefKey);
                    }
                }
            } catch (JSONException e) {
                PALog.e(TAG, "JSONException", e);
            }
        }
        return list;
    }

    /**
     * Same flow as getCardOrder, but reads the sticky-order key.
     */
    public static ArrayList<String> getCardStickyOrder(Context context) {
        ArrayList<String> list = new ArrayList<>();
        try {
            String cards = Util.getDataFromDb(context, "com.miui.personalassistant.CARD_STICKY_ORDER");
            PALog.i(TAG, "getCardStickyOrder = " + cards);
            return getStickyOrderFromStr(cards);
        } catch (Exception e) {
            PALog.e(TAG, "getCardStickyOrder Exception:" + e.getMessage());
        }
        PALog.d(TAG, "getCardStickyOrder list:" + list.toString());
        return list;
    }

    /**
     * Parses exactly like getCardOrderFromStr, including keeping keys read before a JSON error.
     */
    private static ArrayList<String> getStickyOrderFromStr(String cards) {
        ArrayList<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(cards)) {
            try {
                JSONArray jsonArray = new JSONArray(cards);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String prefKey = jsonObject.optString(FIELD_PREFKEY);
                    if (!TextUtils.isEmpty(prefKey)) {
                        list.add(prefKey);
                    }
                }
            } catch (JSONException e) {
                PALog.e(TAG, "JSONException", e);
            }
        }
        return list;
    }

    /**
     * Null inputs are ignored silently; a key that fails to serialize is logged and skipped while
     * the rest are kept, and the storage write runs on the calling thread.
     */
    public static void saveCardStickOrder(final Context context, final List<String> stickKEYList) {
        if (context == null || stickKEYList == null) {
            return;
        }
        JSONArray jsonArray = new JSONArray();
        for (String key : stickKEYList) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(CardUtil.FIELD_PREFKEY, key);
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                PALog.e(TAG, "saveStickOrder failed, newKey " + key, e);
            }
        }
        // Inside the minus process the unsync mark is set directly; elsewhere it goes through
        // TransmissionProvider. In both cases this happens before the new order is written.
        if (com.miui.personalassistant.util.Util.isInMinusProcess(context)) {
            CloudServiceUtil.setUnSync(context, "18");
        } else {
            TransmissionProvider.getInstance(context).invokeService(
                    new String[]{"18"},
                    "update_unsync_mark", null, null);
        }
        insertCardStickyOrder(context, jsonArray.toString());
    }

    private static String mapKeyNewToOld(String key) {
        String result = ServiceSettingConst.mapKeyNewToOld(key);
        return result != null ? result : key;
    }

    private static String mapKeyOldToNew(String key) {
        String result = ServiceSettingConst.mapKeyOldToNew(key);
        return result != null ? result : key;
    }

    /**
     * Writes the string as given, without validation, stamped with the current time.
     */
    public static void insertCardStickyOrder(Context context, String orderStr) {
        com.miui.home.launcher.assistant.provider.AssistantContentStorage storage =
                com.miui.home.launcher.assistant.provider.AssistantContentStorage.getInstance(context);
        long currentTimeMillis = System.currentTimeMillis();
        storage.insert("com.miui.personalassistant.CARD_STICKY_ORDER",
                "0", "", currentTimeMillis, orderStr, true);
    }

    /**
     * The string is stored unchecked; getCardConfigs later parses it as a JSON array of
     * CardConfig.Card.
     */
    public static void insertCardConfigs(Context context, String cardConfigs) {
        com.miui.home.launcher.assistant.provider.AssistantContentStorage storage =
                com.miui.home.launcher.assistant.provider.AssistantContentStorage.getInstance(context);
        long currentTimeMillis = System.currentTimeMillis();
        storage.insert(PKG_NAME_CARD_CONFIG, "0", "", currentTimeMillis, cardConfigs, true);
    }

    public static List<CardConfig.Card> getCardConfigs(Context context) {
        final String data = Util.getDataFromDb(context, PKG_NAME_CARD_CONFIG);
        // Parsing errors from fastjson are not caught here and reach the caller.
        return JSON.parseArray(data, CardConfig.Card.class);
    }

    public static void sendUpdateScreenBroadcast(Context context) {
        // An implicit broadcast with no target package; isFromSetting is always true.
        Intent intent = new Intent();
        intent.setAction("miui.intent.action.MINUS_SCREEN_UPDATE");
        intent.putExtra("isFromSetting", true);
        context.sendBroadcast(intent);
    }

}
