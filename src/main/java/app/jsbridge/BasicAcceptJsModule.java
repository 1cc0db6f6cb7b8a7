/*
 * Exposes a JavaScript bridge named "xiaoai" that lets web pages read the device token, phone
 * details and Xiaomi account credentials, start voice queries, report tracking events and launch
 * intents. Each bridge method reads its input from the JsCallback channel data, which arrives
 * either as a plain string or as a JSON object, and checks the data type before reading it. The
 * methods keep no state of their own; every call reads the application singleton
 * PAApplication.instance and the system AccountManager afresh. Failures are reported back either
 * through the channel (onException, onError, onWarning) or as a null or false result.
 */
package app.jsbridge;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.service.zalneza.ability.VoiceAssistantAbility;
import com.miui.personalassistant.service.zalneza.common.communication.H5DataHandler;
import com.miui.personalassistant.service.zalneza.common.util.JsonHelper;
import com.miui.personalassistant.service.zalneza.common.util.NumberUtils;
import com.miui.personalassistant.service.zalneza.web.jsbridge.JsDataType;
import com.miui.personalassistant.service.zalneza.web.jsbridge.annotation.JsAcceptBridge;
import com.miui.personalassistant.utils.AppLog;
import com.miui.personalassistant.utils.DebugLog;
import com.miui.personalassistant.utils.DeviceIdUtils;
import com.miui.personalassistant.utils.XiaomiAccountUtil;
import com.miui.personalassistant.utils.DeviceUtils2;

import java.util.HashMap;
import java.util.Map;

import zalneza.auth.ZalneZaAuthUtils;
import jsbridge.JsBridgeProxy;
import jsbridge.JsCallback;
import jsbridge.JsChannelData;
import app.track2.TrackReporter;

import miui.accounts.ExtraAccountManager;

import miuix.core.util.SystemProperties;

import org.json.JSONException;
import org.json.JSONObject;

public class BasicAcceptJsModule extends JsBridgeProxy.JsMethodInvoker {

    private static final String TAG = "BasicAcceptJsModule";

    @Override
    @NonNull
    public final String getBridgeName() {
        return "xiaoai";
    }

    /**
     * Returns the same authentication string that getUserInfo later places under "authorization".
     */
    @JavascriptInterface
    @JsAcceptBridge
    public String getDeviceToken() {
        return ZalneZaAuthUtils.getAuthentication();
    }

    @JavascriptInterface
    @JsAcceptBridge
    public String getPhoneInfo() {
        JSONObject phoneInfo = new JSONObject();
        try {
            Object obj = DeviceIdUtils.idProviderInstance;
            // The market name property is preferred, and Build.MODEL is used when it is missing or
            // empty, so "model" is never left blank by this step.
            String productName = SystemProperties.get("ro.product.marketname", null);
            if (TextUtils.isEmpty(productName)) {
                productName = Build.MODEL;
            }
            phoneInfo.put("model", productName);
            phoneInfo.put("phoneBrand", Build.BRAND);
            phoneInfo.put("versionRelease", Build.VERSION.RELEASE);
            phoneInfo.put("miuiVersionRelease", DeviceIdUtils.getMiuiVersionName());
        } catch (JSONException e) {
            AppLog.error(TAG, "create phone info error :" + e.getMessage());
        }
        // The warning is raised even when building the JSON failed, and the returned object then
        // holds whatever keys were put before the exception.
        showDeprecatedWarning("getPhoneInfo");
        return phoneInfo.toString();
    }

    @JsAcceptBridge
    public String getUserInfo() {
        AppLog.info(TAG, "getUserInfo start ");
        long l1 = System.currentTimeMillis();
        JSONObject userInfo;
        try {
            userInfo = new JSONObject();
            PAApplication application = PAApplication.instance;
            // The token call runs under a lock on XiaomiAccountUtil.class and its result is not
            // used here. It comes before peekAuthToken below, which only returns a token
            // AccountManager already holds and never fetches one.
            synchronized (XiaomiAccountUtil.class) {
                Account account = ExtraAccountManager.getXiaomiAccount(application);
                if (account != null) {
                    XiaomiAccountUtil.getXiaomiAccountToken(application, account, "i.ai.mi.com");
                }
            }
            String token;
            try {
                token = AccountManager.get(PAApplication.instance)
                        .peekAuthToken(ExtraAccountManager.getXiaomiAccount(PAApplication.instance), "i.ai.mi.com");
            } catch (Exception e) {
                boolean debug = DebugLog.DEBUG;
                Log.e("XiaomiAccount", "getPeekAuthToken error", e);
                token = null;
            }
            String initToken = ZalneZaAuthUtils.getAuthentication();
            String cUserId;
            try {
                cUserId = AccountManager.get(PAApplication.instance)
                        .getUserData(ExtraAccountManager.getXiaomiAccount(PAApplication.instance), "encrypted_user_id");
            } catch (Exception e) {
                boolean debug = DebugLog.DEBUG;
                Log.e("XiaomiAccount", "getCUserId error", e);
                cUserId = null;
            }
            userInfo.put("cUserId", cUserId);

            PAApplication slhContext = PAApplication.instance;
            Account slhAccount = ExtraAccountManager.getXiaomiAccount(slhContext);
            // With no Xiaomi account signed in, "slh" and "ph" are put as null, and org.json drops
            // a key whose value is null.
            String slh = slhAccount == null ? null : AccountManager.get(slhContext)
                    .getUserData(slhAccount, "i.ai.mi.com_slh");
            userInfo.put("slh", slh);

            PAApplication phContext = PAApplication.instance;
            Account phAccount = ExtraAccountManager.getXiaomiAccount(phContext);
            String ph = phAccount == null ? null : AccountManager.get(phContext)
                    .getUserData(phAccount, "i.ai.mi.com_ph");
            userInfo.put("ph", ph);

            if (ExtraAccountManager.getXiaomiAccount(PAApplication.instance) != null) {
                userInfo.put("userId", ExtraAccountManager.getXiaomiAccount(PAApplication.instance).name);
            }

            // The peeked token is split on commas: "a,b" gives security "a" and serviceToken "b",
            // "a" gives only security "a", and "a,b,c" sets peeked true with neither key.
            if (!TextUtils.isEmpty(token)) {
                userInfo.put("peeked", true);
                String[] split = token.split(",");
                if (split.length == 2) {
                    userInfo.put("security", split[0]);
                    userInfo.put("serviceToken", split[1]);
                } else if (split.length == 1) {
                    userInfo.put("security", split[0]);
                }
            } else {
                userInfo.put("peeked", false);
            }

            userInfo.put("authorization", initToken);
            userInfo.put("deviceId", DeviceIdUtils.getOaid(PAApplication.instance));
            userInfo.put("sid", "i.ai.mi.com");
            userInfo.put("userAgent", DeviceUtils2.getUserAgent(PAApplication.instance).replaceAll("[\\u4e00-\\u9fa5]", ""));
            // Only the keys are logged; the values hold tokens
            AppLog.debug("UserInfoHelper", "infoJson keys = " + userInfo.names());
        } catch (Exception e) {
            AppLog.error("UserInfoHelper", "getUserInfo json error " + e.getMessage());
            userInfo = null;
        }

        if (userInfo == null) {
            AppLog.info(TAG, "getUserInfo userInfo is null");
            return null;
        }
        AppLog.info(TAG, "getUserInfo end " + (System.currentTimeMillis() - l1));
        return userInfo.toString();
    }

    @JsAcceptBridge
    public boolean isPad(final JsCallback channel) {
        return false;
    }

    @JsAcceptBridge
    public void query(final JsCallback channel) {
        AppLog.info(TAG, "query start channel = " + channel);
        // Session type 2 marks a call whose channel context is an Activity, and 1 marks any other
        // context.
        int sessionType = channel.getContext() instanceof Activity ? 2 : 1;
        if (channel.getData().dataType == JsDataType.STRING) {
            AppLog.info(TAG, "channel.getData().getDataType() == JsDataType.STRING");
            JsChannelData data = channel.getData();
            String jsString = data.dataType != JsDataType.STRING ? null : data.jsString;
            String query = null;
            // The literal string "undefined" is what a page sends for a JavaScript undefined
            // value, so it is mapped to a null query.
            if ("undefined".equals(jsString)) {
                AppLog.info(TAG, "query = undefined");
            } else {
                query = jsString;
            }
            VoiceAssistantAbility.INSTANCE.startNortaNor(sessionType, query, "zalneza");
            return;
        }
        if (channel.getData().dataType == JsDataType.JSON_OBJECT) {
            JSONObject json = channel.getData().toJsonObject();
            // optString returns an empty string for a missing key, so a missing origin raises a
            // warning but the voice session still starts with an empty origin.
            String query = json.optString("query");
            String origin = json.optString("origin");
            if (TextUtils.isEmpty(origin)) {
                channel.onWarning();
            }
            VoiceAssistantAbility.INSTANCE.startNortaNor(sessionType, query, origin);
        }
    }

    @JsAcceptBridge
    public void refreshUserInfo(final JsCallback channel) {
    }

    @JsAcceptBridge
    public boolean reportV5(final JsCallback channel) {
        try {
            final JSONObject jSONObject = channel.getData().toJsonObject();
            // getString throws when "type" or "params" is missing, which lands in the catch block
            // and returns false.
            final String type = jSONObject.getString("type");
            final String params = jSONObject.getString("params");
            final Map map = JsonHelper.GSON.fromJson(params, Map.class);
            // Gson returns null for empty or "null" params, and an empty map is substituted so the
            // tracker always receives a map.
            final Map<String, String> finalMap = map == null ? new HashMap<>() : map;
            TrackReporter.trackEventGeneral(type, finalMap);
            return true;
        } catch (Exception e) {
            channel.onException(e);
            AppLog.errorWithException(TAG, "reportV5 error", e);
            return false;
        }
    }

    @JsAcceptBridge
    public void startActivity(final JsCallback jsCallback) throws Exception {
        JsChannelData data = jsCallback.getData();
        final String query = data.dataType == JsDataType.STRING ? data.jsString : null;
        AppLog.info(TAG, "startActivity intentString=" + query);
        if (TextUtils.isEmpty(query)) {
            AppLog.error(TAG, "startActivity failed intentString is empty");
            return;
        }
        if (query.startsWith("content://com.android.calendar/events/") && query.contains("android.intent.action.EDIT")) {
            long eventIdValue = -1L;
            int eventTypeValue = -1;
            String eventId = "";
            String eventType = "";
            String str1 = query.replace("content://com.android.calendar/events/", "");
            String str2 = str1.replace("#Intent", "");
            String[] stringArray = str2.split(";");
            if (stringArray.length <= 0) {
                AppLog.error(TAG, "startEditEventActivity failed stringArray.length <= 0");
                return;
            }

            for (int i = 0; i < stringArray.length; i++) {
                String string = stringArray[i];
                if (!TextUtils.isEmpty(string)) {
                    String str = "";
                    if (i == 0) {
                        eventId = string;
                    } else if (string.contains("i.extra_key_edit_type=")) {
                         eventType = string.replace("i.extra_key_edit_type=", str);
                    }
                }
            }

            // A non-numeric id such as "abc" is logged and left at -1, which then fails the
            // positive check below.
            if (eventId != null && !TextUtils.isEmpty(eventId)) {
                try {
                    eventIdValue = Long.parseLong(eventId);
                } catch (Exception e) {
                    String message = androidx.fragment.app.a_2.b(e, new StringBuilder("parseLong failed: "));
                    boolean debug = DebugLog.DEBUG;
                    Log.e("NumberUtils", message);
                    eventIdValue = -1L;
                }
            }
            // -1 is passed as the fallback value, so a missing or unparsable edit type also fails
            // the check below.
            eventTypeValue = NumberUtils.parseIntOrDefault(eventTypeValue, eventType);
            AppLog.info("BasicAcceptJsModule", "startEditEventActivity eventIdValue=" + eventIdValue + ", eventTypeValue=" + eventTypeValue);
            // Both values must be positive before an EDIT intent is built on the Events URI with
            // the id appended.
            if (eventIdValue > 0L && eventTypeValue > 0) {
                Uri parse = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventIdValue);
                Intent editIntent = new Intent("android.intent.action.EDIT", parse);
                editIntent.putExtra("extra_key_edit_type", eventTypeValue);
                Context shellContext = PAApplication.instance;
                if (shellContext != null) {
                    editIntent.addFlags(268435456);
                }
                shellContext.startActivity(editIntent);
                return;
            }
            AppLog.error("BasicAcceptJsModule", "startEditEventActivity failed eventIdValue or eventTypeValue <= 0");
            return;
        }
        // Any other string is parsed as an intent URI, and parse errors propagate to the caller
        // because this method declares throws Exception.
        Intent intent = Intent.parseUri(query, 1);
        // With the component and selector cleared, the intent resolves only by its action, data
        // and categories, and the BROWSABLE category limits it to activities that declare that
        // category.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        // setFlags replaces every flag carried in the URI with NEW_TASK alone, which the
        // application context needs in order to start an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Context shellContext = PAApplication.instance;
        shellContext.startActivity(intent);
    }

    @JsAcceptBridge
    public void startForegroundService(final JsCallback channel) {
        try {
            JsChannelData jsChannelData = channel.getData();
            String string = jsChannelData.dataType == JsDataType.STRING ? jsChannelData.jsString : null;
            // A non-string payload yields a null URI string, and that failure is caught below
            // together with any parse error, reported to the page and logged.
            H5DataHandler.handleEventData(Intent.parseUri(string, 1));
        } catch (Exception e) {
            channel.onException(e);
            AppLog.errorWithException(TAG, "startForegroundService error", e);
        }
    }
}
