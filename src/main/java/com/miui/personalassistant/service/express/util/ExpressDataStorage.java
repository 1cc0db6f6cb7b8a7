/*
 * Keeps the emphasize info and the send package list as Gson JSON strings in preferences, read
 * through PreferenceUtils.preferences and written through DataStoreWriter under the same two keys.
 * Getters return null when nothing is stored; setters ignore null or empty input, so an earlier
 * value stays in place.
 */
package com.miui.personalassistant.service.express.util;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.miui.personalassistant.service.express.bean.EmphasizeInfo;
import com.miui.personalassistant.service.express.bean.SendPackage;
import com.miui.personalassistant.utils.CommonUtils;
import com.miui.personalassistant.utils.JsonUtils;
import com.miui.personalassistant.utils.PreferenceUtils;

import java.util.List;

import prefs.DataStoreWriter;

public class ExpressDataStorage {
    public static final String EXPRESS_EMPHASIZE_INFO = "express_emphasize_info";
    public static final String EXPRESS_SEND_PACKAGE_LIST = "express_send_package_list";
    private static final String TAG = "ExpressDataStorage";

    public static EmphasizeInfo getEmphasizeInfo() {
        String json = PreferenceUtils.preferences.getString(EXPRESS_EMPHASIZE_INFO);
        if (json != null) {
            // Malformed stored JSON makes Gson throw JsonSyntaxException, which is not caught
            // here.
            return JsonUtils.gson.fromJson(json, EmphasizeInfo.class);
        }
        return null;
    }

    public static List<SendPackage> getSendPackageList() {
        String json = PreferenceUtils.preferences.getString(EXPRESS_SEND_PACKAGE_LIST);
        if (!TextUtils.isEmpty(json)) {
            // The anonymous TypeToken carries the generic List<SendPackage> type so Gson builds
            // SendPackage elements rather than maps; an empty string counts as nothing stored.
            return (List) new Gson().fromJson(json, new TypeToken<List<SendPackage>>() {
            }.getType());
        }
        return null;
    }

    public static void setEmphasizeInfo(EmphasizeInfo emphasizeInfo) {
        if (emphasizeInfo != null) {
            Log.i(TAG, "setEmphasizeInfo: " + emphasizeInfo.getStateNum());
            DataStoreWriter.putString(EXPRESS_EMPHASIZE_INFO, JsonUtils.gson.toJson(emphasizeInfo));
        }
    }

    public static void setSendPackageList(List<SendPackage> sendPackageList) {
        // An empty list is never written, so this method cannot clear a stored list.
        if (CommonUtils.isListEmpty(sendPackageList)) {
            Log.w(TAG, "cannot save send package list, list is null or empty: " + sendPackageList);
            return;
        }
        DataStoreWriter.putString(EXPRESS_SEND_PACKAGE_LIST, new Gson().toJson(sendPackageList));
    }
}
