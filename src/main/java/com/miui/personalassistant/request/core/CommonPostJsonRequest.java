/*
 * Builds the JSON body for a POST request and parses the server reply into a given class. The body
 * layout is picked from the URL's request type. getRawParams assembles user, environment and time
 * signal objects plus caller-supplied custom params according to that type, and getParams logs the
 * body and can encrypt it. Custom params and a coordinate must be set before getParams runs, since
 * the body is rebuilt from the current fields on each call. Two device identifiers are fetched
 * from content providers and kept in static fields shared by all instances.
 */
package com.miui.personalassistant.request.core;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.miui.personalassistant.account.XiaomiAccountMgr;
import com.miui.personalassistant.config.PALog;
import com.miui.home.launcher.assistant.provider.AssistantContentStorage;
import com.miui.personalassistant.provider.assistant.Assistant2Contract;
import com.miui.personalassistant.util.IdentifierManager;
import com.miui.personalassistant.util.NetworkUtils;
import com.miui.personalassistant.util.RemotePrefUtil;
import com.miui.personalassistant.util.SysInfo;
import com.miui.personalassistant.util.Util;

import java.util.Map;
import java.util.UUID;

public class CommonPostJsonRequest extends PostJsonRequest {
    private static final String SOURCE_DISPLAY;
    private static final String SOURCE_EVENT;
    private static final String SOURCE_MAIN;
    private static final String SOURCE_SERVICE;
    private static final String TAG = "PostJsonRequest";
    public static final int SCREEN_PersonalAssistant = 1;

    /**
     * Shared across instances and written by whichever thread first gets a value. Volatile makes a
     * stored value visible to other threads, but two threads may still both query the provider
     * before either stores it.
     */
    private static volatile String sImeiMd5;
    private static volatile String sMistatDeviceId;
    private RequestTypeParser.RequestType mRequestType;
    private Object mCustomParams;
    private String mCoordinate;
    private String mUrl;

    public CommonPostJsonRequest(Context context, String url) {
        super(context, url);
        // The type is fixed at construction, and getRawParams switches on it, so the URL decides
        // which signals are sent.
        mRequestType = RequestTypeParser.parseRequestType(url);
        this.mUrl = url;
    }

    private JSONObject getUserSignal() {
        JSONObject userSignal = new JSONObject();
        userSignal.put("imeiMd5", getImeiMd5(this.mContext));
        userSignal.put("oaid", IdentifierManager.getOAID(this.mContext));
        userSignal.put("vaid", IdentifierManager.getVAID(this.mContext));
        userSignal.put("userId", XiaomiAccountMgr.getAccount(this.mContext));
        userSignal.put("mistatDeviceId", getMistatDeviceId(this.mContext));
        // Office and home coordinates are always sent as empty strings.
        userSignal.put("officeCoordinate", "");
        userSignal.put("homeCoordinate", "");
        return userSignal;
    }

    public void setCoordinate(String coordinate) {
        this.mCoordinate = coordinate;
    }

    private JSONObject getEnvironmentSignal() {
        JSONObject environmentSignal = new JSONObject();
        environmentSignal.put("assistantVersion", String.valueOf(Util.getAppVersionCode(this.mContext, "com.miui.personalassistant")));
        environmentSignal.put("androidVersion", SysInfo.getAndroidVersion());
        environmentSignal.put("miuiType", SysInfo.getMIUIBuildType());
        environmentSignal.put("phoneModel", SysInfo.getModel());
        environmentSignal.put("connectionType", NetworkUtils.getNetworkClass(this.mContext));
        environmentSignal.put("miuiVersionName", SysInfo.getMIUIVersionName());
        environmentSignal.put("miuiVersion", String.valueOf(SysInfo.getMIUIVersionCode()));
        environmentSignal.put("miSettingsVersionName", Util.getAppVersionName(this.mContext, "com.xiaomi.misettings"));
        environmentSignal.put("miSettingsVersionCode", Util.getAppVersionCode(this.mContext, "com.xiaomi.misettings"));
        environmentSignal.put("timeZone", SysInfo.getTimeZone());
        environmentSignal.put("language", SysInfo.getLanguage());
        environmentSignal.put("screen", SCREEN_PersonalAssistant);
        // A coordinate that was never set is sent as an empty string rather than being left out or
        // sent as null.
        String coordinate = this.mCoordinate;
        if (coordinate == null) {
            coordinate = "";
        }
        environmentSignal.put("coordinate", coordinate);
        // Falls back to the literal none when no session id is stored.
        environmentSignal.put("sessionId", RemotePrefUtil.getString(this.mContext, "session_id", "none"));
        // Each body gets a fresh id: a UUID's 36 characters minus its four hyphens leaves 32 hex
        // digits, so every call to getParams gives a different reqId.
        environmentSignal.put("reqId", UUID.randomUUID().toString().replace("-", ""));
        return environmentSignal;
    }

    public JSONObject getTimeSignal() {
        JSONObject timeSignal = new JSONObject();
        timeSignal.put("clientTs", String.valueOf(System.currentTimeMillis()));
        timeSignal.put("timeZone", SysInfo.getTimeZone());
        return timeSignal;
    }

    public void setCustomParams(Object object) {
        this.mCustomParams = object;
    }

    @Override
    public String getParams(boolean isEncrypt) {
        String params = getRawParams();
        // Logs the plain body before any encryption.
        PALog.d(TAG, "getParams: " + params + ", url = " + mUrl);
        if (isEncrypt) {
            params = encryptData(params);
        }
        return params;
    }

    private String getRawParams() {
        JSONObject params = new JSONObject();
        switch (mRequestType) {
            case MAIN:
                params.put("userSignal", getUserSignal());
                params.put("environmentSignal", getEnvironmentSignal());
                params.put("timeSignal", getTimeSignal());
                params.put("source", SOURCE_MAIN);
                break;
            case SERVICE:
                params.put("userSignal", getUserSignal());
                params.put("environmentSignal", getEnvironmentSignal());
                params.put("timeSignal", getTimeSignal());
                // The custom object is turned into a JSON tree, so it nests inside the body
                // instead of being added as a quoted string.
                params.put("eventSignal", JSON.toJSON(this.mCustomParams));
                params.put("source", SOURCE_SERVICE);
                break;
            case EVENT:
                params.put("userSignal", getUserSignal());
                params.put("eventInfo", JSON.toJSON(this.mCustomParams));
                params.put("source", SOURCE_EVENT);
                break;
            // The card body is just the custom params serialized on their own, with no signals and
            // no source field.
            case CARD:
                return JSON.toJSONString(this.mCustomParams);
            case DISPLAY:
                params.put("userSignal", getUserSignal());
                params.put("environmentSignal", getEnvironmentSignal());
                params.put("timeSignal", getTimeSignal());
                params.put("displaySignal", JSON.toJSON(this.mCustomParams));
                params.put("source", SOURCE_DISPLAY);
                break;
            case SETTING:
                params.put("userSignal", getUserSignal());
                params.put("environmentSignal", getEnvironmentSignal());
                params.put("timeSignal", getTimeSignal());
                // Map entries are added at the top level after the signals, so a map key such as
                // userSignal replaces the built one. A non-map object is ignored, and only the
                // three signals are sent.
                Object object = this.mCustomParams;
                if (object instanceof Map) {
                    Map<String, Object> paramsMap = (Map<String, Object>) object;
                    for (Map.Entry<String, Object> entry : paramsMap.entrySet()) {
                        params.put(entry.getKey(), JSON.toJSON(entry.getValue()));
                    }
                    break;
                }
                break;
            // An unrecognized type yields a null body.
            default:
                return null;
        }
        return params.toJSONString();
    }

    /**
     * Uses the parent's getData to fetch the reply. It returns null when the reply is null or
     * empty, and otherwise maps the JSON text onto the given class.
     */
    public <T> T getObjectData(Class<T> clazz) {
        String data = super.getData();
        if (TextUtils.isEmpty(data)) {
            com.miui.personalassistant.config.PALog.w(TAG, "getObjectData: data is empty.");
            return null;
        } else {
            return JSONObject.parseObject(data, clazz);
        }
    }

    /**
     * A value is cached only when the provider's bundle has device_id; otherwise null is returned
     * and the next call queries again. A null bundle or a failing provider call is caught and
     * logged, which also gives null.
     */
    private static String getMistatDeviceId(Context context) {
        if (sMistatDeviceId != null) {
            return sMistatDeviceId;
        } else {
            String deviceId = null;
            try {
                Bundle result = context.getContentResolver().
                        call(AssistantContentStorage.CONTENT_URI, "get_device_id", null, null);
                if (result.containsKey("device_id")) {
                    deviceId = result.getString("device_id");
                    sMistatDeviceId = deviceId;
                }
            } catch (Exception e) {
                PALog.e(TAG, "getDeviceId", e);
            }
            return deviceId;
        }
    }

    /**
     * Same lookup as getMistatDeviceId but against the Assistant2Contract provider, with its own
     * static cache.
     */
    public static String getImeiMd5(Context context) {
        if (sImeiMd5 != null) {
            return sImeiMd5;
        }
        String deviceId = null;
        try {
            Bundle result = context.getContentResolver().
                    call(Assistant2Contract.URI, "get_device_id", null, null);
            if (result.containsKey("device_id")) {
                deviceId = result.getString("device_id");
                sImeiMd5 = deviceId;
            }
        } catch (Exception e) {
            PALog.e(TAG, "getImeiMd5", e);
        }
        return deviceId;
    }

    static {
        // Codes sent in the source field to tell the main, service, event and display bodies
        // apart.
        SOURCE_MAIN = "0";
        SOURCE_SERVICE = "1";
        SOURCE_EVENT = "2";
        SOURCE_DISPLAY = "3";
    }
}
