/*
 * Fetches app suggestions and recent shortcut lists from a remote host by posting JSON requests
 * and parsing the replies with fastjson. Both public entry points return null when the network is
 * down. Otherwise they fill the request with the same device and build fields through
 * constructCommonRequest, and only the channel name differs. Several device identifiers are read
 * through calls on the storage content provider, and each lookup swallows its failure and yields
 * null. The suggestion request also sends a stored inherited-app list and deletes it from storage
 * once the server reports status 0.
 */
package com.miui.home.launcher.assistant.request;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.miui.home.launcher.assistant.AssistantContext;
import com.miui.home.launcher.assistant.module.model.MRUResponse;
import com.miui.home.launcher.assistant.module.model.SuggestResponse;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.debug.env.HostManager;
import com.miui.home.launcher.assistant.provider.AssistantContentStorage;
import com.miui.personalassistant.request.core.JSONRequest;
import com.miui.personalassistant.request.core.PostJsonRequest;
import com.miui.personalassistant.util.Device;
import com.miui.personalassistant.util.IdentifierManager;
import com.miui.personalassistant.util.NetworkUtils;
import com.miui.personalassistant.util.Util;

import java.util.List;

public class ShortCutsRequest {
    /**
     * The host is resolved once, when the class is first loaded, so both URLs stay fixed for the
     * life of the process.
     */
    private static final String URL_MRU = HostManager.getTradingHost(
            AssistantContext.getPaContext()) + "/shortcut/recent";

    private static final String URL_APP_SUGGEST = HostManager.getTradingHost(
            AssistantContext.getPaContext()) + "/suggest/app/v3";

    private static final String TAG = "ShortCutsRequest";

    /**
     * Returns null when offline, when the status is not 0, when the reply is empty or when it
     * cannot be parsed; otherwise it returns the app list taken from the reply.
     */
    public static List<SuggestResponse.AppBean> reqAppSuggest(Context context) {
        if (!NetworkUtils.isNetWorkConnected(context)) {
            return null;
        }

        JSONRequest request = new PostJsonRequest(context, URL_APP_SUGGEST);
        request.setTrackEventOpen(true);
        constructCommonRequest(context, request, "suggest_app");
        //inherit apps
        List<String> inheritApps = getInheritApps(context);
        // The key is left out entirely when nothing is stored or the stored value could not be
        // parsed.
        if (inheritApps != null) {
            request.addObjectParam("inheritAppList", inheritApps);
        }

        // The stored inherited apps are deleted only in this branch, so a nonzero status leaves
        // them in storage for the next call to send again.
        if (request.getStatus() == 0) {
            if (inheritApps != null) {
                deleteInheritAppsFromDb(context);
            }
            String data = request.getData();
            PALog.d(TAG, "suggest response is: " + data);
            if (TextUtils.isEmpty(data)) {
                return null;
            }
            return constructSuggestResponse(data, context);
        }
        return null;
    }

    /**
     * Adds the fields to the given request in place; each caller passes its own channel,
     * "suggest_app" or "mru". The identifier fields are added even when their lookups returned
     * null.
     */
    private static void constructCommonRequest(Context context, JSONRequest request, String channel) {
        List<String> md5Imeis = getImeiMd5List(context);
        if (md5Imeis != null) {
            int i = 1;
            for (String md5Imei : md5Imeis) {
                // Keys are numbered from 1 by the post-increment, so a two-entry list yields
                // "imei1Md5" and then "imei2Md5".
                request.addObjectParam("imei" + i++ + "Md5", md5Imei);
            }
        }
        request.addObjectParam("deviceId", getIMEI(context));
        request.addObjectParam("mistatDeviceId", getMiStatDeviceId(context));
        request.addObjectParam("oaid", IdentifierManager.getOAID(context));
        request.addObjectParam("vaid", IdentifierManager.getVAID(context));

        request.addObjectParam("channel", channel);
        request.addObjectParam("androidVersion", Build.VERSION.RELEASE);
        request.addObjectParam("miuiVersion", Build.VERSION.INCREMENTAL);
        request.addObjectParam("miuiVersionName", Util.MIUI_VERSION_NAME);
        request.addObjectParam("version",
                Util.getAppVersionCode(context, "com.miui.personalassistant"));
        request.addObjectParam("country", Device.getCountry(context));
        request.addObjectParam("systemVersion", Util.getSystemVersion());
        request.addObjectParam("model", Build.MODEL);
        request.addObjectParam("device", Build.DEVICE);
        request.addObjectParam("connectionType", Util.getNetworkClass(context));
        request.addObjectParam("packageName", "com.miui.personalassistant");
        request.addObjectParam("restrictImei", Device.isRestrictImei());
    }

    /**
     * InitStringFieldAsEmpty makes fastjson give string fields "" instead of null. Any exception,
     * including a null bean from a reply of "null", is logged, and null is returned.
     */
    private static List<SuggestResponse.AppBean> constructSuggestResponse(String response, Context context) {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        try {
            SuggestResponse bean = JSON.parseObject(response, SuggestResponse.class,
                    Feature.InitStringFieldAsEmpty);
            List<SuggestResponse.AppBean> appList = bean.getAppList();
            return appList;
        } catch (Exception e) {
            PALog.e(TAG, "constructSuggestResponse", e);
        }
        return null;
    }

    /**
     * Reads the decrypted value stored under "shortcuts.inherit.apps", defaulting to "", and
     * parses it as a JSON array of strings; for example ["a","b"] becomes a two-element list. An
     * empty value or a parse failure gives null.
     */
    private static List<String> getInheritApps(Context context) {
        AssistantContentStorage storage = AssistantContentStorage.getInstance(context);
        String inheritAppStr = storage.queryDecyptedData("shortcuts.inherit.apps", "");
        PALog.d(TAG, "getInheritApps inheritAppStr = " + inheritAppStr);
        if (TextUtils.isEmpty(inheritAppStr)) {
            return null;
        }
        List<String> inheritApps = null;
        try {
            inheritApps = JSON.parseArray(inheritAppStr, String.class);
            PALog.d(TAG, "getInheritApps " + inheritApps);
        } catch (Exception e) {
            PALog.e(TAG, "getInheritApps", e);
        }
        return inheritApps;
    }

    /**
     * The boolean result is not used by reqAppSuggest.
     */
    private static boolean deleteInheritAppsFromDb(Context context) {
        AssistantContentStorage storage = AssistantContentStorage.getInstance(context);
        return storage.del("shortcuts.inherit.apps", "0");
    }

    private static List<String> getImeiMd5List(Context context) {
        List<String> md5Imeis = null;
        try {
            // Up to Android 9 (API 28) the hashed list comes straight from Util; later versions
            // ask the storage provider through the "get_imei_list" call.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                md5Imeis = Util.getMD5ImeiList();
            } else {
                Bundle resultBundle = context.getContentResolver().call(AssistantContentStorage.CONTENT_URI,
                    "get_imei_list", null, null);
                // If the provider call returns no Bundle, this line throws, and the catch below
                // turns that into a null result.
                if (resultBundle.containsKey("imeiList")) {
                    md5Imeis = resultBundle.getStringArrayList("imeiList");
                }
            }
        } catch (Exception e) {
            PALog.e(TAG, "getImeiMd5List", e);
        }

        return md5Imeis;
    }

    /**
     * Returns null when the provider reply lacks "device_id", when no Bundle comes back, or when
     * the call throws.
     */
    private static String getMiStatDeviceId(Context context) {
        String miStatDeviceId = null;
        try {
            Bundle resultBundle = context.getContentResolver().call(AssistantContentStorage.CONTENT_URI,
                    "get_device_id", null, null);
            if (resultBundle.containsKey("device_id")) {
                miStatDeviceId = resultBundle.getString("device_id");
            }
        } catch (Exception e) {
            PALog.e(TAG, "getDeviceId", e);
        }
        return miStatDeviceId;
    }

    /**
     * Follows the same pattern as getMiStatDeviceId, using the "get_imei" method and the "imei"
     * key, with null on any failure.
     */
    private static String getIMEI(Context context) {
        String id = null;
        try {
            Bundle resultBundle = context.getContentResolver().call(AssistantContentStorage.CONTENT_URI,
                    "get_imei", null, null);
            if (resultBundle.containsKey("imei")) {
                id = resultBundle.getString("imei");
            }
        } catch (Exception e) {
            PALog.e(TAG, "getDeviceId", e);
        }
        return id;
    }

    /**
     * Mirrors reqAppSuggest with channel "mru" and no inherited-app list. It returns the reply's
     * shortcut list, or null when offline, on a nonzero status, on an empty reply or on a parse
     * error.
     */
    public static List<MRUResponse.Bean> reqMru(Context context) {
        if (!NetworkUtils.isNetWorkConnected(context)) {
            return null;
        }

        JSONRequest request = new PostJsonRequest(context, URL_MRU);
        request.setTrackEventOpen(true);
        constructCommonRequest(context, request, "mru");

        if (request.getStatus() == 0) {
            String data = request.getData();
            PALog.d(TAG, "reqMru response is: " + data);
            if (TextUtils.isEmpty(data)) {
                return null;
            }

            try {
                // String fields missing from the reply become "" here as well, and any parse
                // exception falls through to the final return of null.
                MRUResponse mruResponse = JSON.parseObject(data, MRUResponse.class,
                        Feature.InitStringFieldAsEmpty);
                List<MRUResponse.Bean> shortcutBeans = mruResponse.getShortcutList();
                return shortcutBeans;
            } catch (Exception e) {
                PALog.e(TAG, "reqMRU", e);
            }
        }

        return null;
    }
}
