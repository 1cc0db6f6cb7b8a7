/*
 * Serves the core bridge module. Page script can start the voice assistant with a query, send
 * analytics events, read device and account details, and launch activities or pass intents to a
 * data handler. Each call receives a JsCallback whose payload dataType decides how the payload is
 * parsed, and problems are reported back through that callback. Account fields come from
 * AccountManager after a token request made under a lock on XiaomiAccountUtil. Activity launches
 * use the application context with the new-task flag and refuse any intent that resolves to a
 * non-exported activity.
 */
package app.jsbridge.modules;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;

import app.auth.AuthenticationUtils;
import app.jsbridge.JsBridgeProxy;
import app.jsbridge.JsCallback;
import app.jsbridge.JsChannelData;
import app.track2.AnalyticsTracker;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.service.zalneza.ability.VoiceAssistantAbility;
import com.miui.personalassistant.service.zalneza.common.communication.H5DataHandler;
import com.miui.personalassistant.service.zalneza.common.util.JsonUtils;
import com.miui.personalassistant.service.zalneza.common.util.NumberUtils;
import com.miui.personalassistant.service.zalneza.web.jsbridge.JsDataType;
import com.miui.personalassistant.service.zalneza.web.jsbridge.annotation.JsAcceptBridge;
import com.miui.personalassistant.utils.AppLog;
import com.miui.personalassistant.utils.DebugLog;
import com.miui.personalassistant.utils.DeviceIds;
import com.miui.personalassistant.utils.DeviceUtils;
import com.miui.personalassistant.utils.XiaomiAccountUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import miui.accounts.ExtraAccountManager;

import miuix.core.util.SystemProperties;

import org.json.JSONException;
import org.json.JSONObject;

public class BasicJsModule extends JsBridgeProxy.ProxyModule {
    @Override
    @NonNull
    public final String getModuleName() {
        return "xiaoai";
    }

    @JsAcceptBridge
    public boolean isPad(JsCallback channel) {
        // Ignores its payload and always reports a non-pad device.
        return false;
    }

    @JsAcceptBridge
    public void query(final JsCallback channel) {
        AppLog.info("BasicAcceptJsModule", "query start channel = " + channel);
        // Sets the voice assistant launch mode: 2 when the bridge context is an Activity, 1
        // otherwise.
        final int context = channel.getContext() instanceof Activity ? 2 : 1;
        if (channel.getData().dataType == JsDataType.STRING) {
            AppLog.info("BasicAcceptJsModule", "channel.getData().getDataType() == JsDataType.STRING");
            JsChannelData data = channel.getData();
            String query = data.dataType != JsDataType.STRING ? null : data.rawData;
            // The literal text "undefined", which a script produces when an unset value is turned
            // into a string, is treated as no query.
            if ("undefined".equals(query)) {
                AppLog.info("BasicAcceptJsModule", "query = undefined");
                query = null;
            }
            // String payloads always use the fixed origin "zalneza".
            VoiceAssistantAbility.startVoiceAssist(context, query, "zalneza");
            return;
        }
        // Payloads that are neither a string nor a JSON object are ignored without any callback.
        if (channel.getData().dataType == JsDataType.JSON_OBJECT) {
            JSONObject jsonObject = channel.getData().toJsonObject();
            String optString = jsonObject.optString("query");
            String optString2 = jsonObject.optString("origin");
            // A missing origin sends a warning callback, but the assistant still starts with the
            // empty origin.
            if (TextUtils.isEmpty(optString2)) {
                channel.callbackWarning2();
            }
            VoiceAssistantAbility.startVoiceAssist(context, optString, optString2);
        }
    }

    @JsAcceptBridge
    public boolean reportV5(final JsCallback channel) {
        try {
            JSONObject jsonObject = channel.getData().toJsonObject();
            String type = jsonObject.getString("type");
            String params = jsonObject.getString("params");
            // The params field is itself JSON text and is parsed by Gson into a Map. A null result
            // is replaced by an empty map so the event is still tracked.
            Map hashMap = JsonUtils.GSON.fromJson(params, Map.class);
            if (hashMap == null) {
                hashMap = new HashMap();
            }
            AnalyticsTracker.trackEvent(type, hashMap);
            return true;
        } catch (Exception e) {
            channel.callbackException(e);
            AppLog.errorWithException("BasicAcceptJsModule", "reportV5 error", e);
            return false;
        }
    }

    @JavascriptInterface
    @JsAcceptBridge
    public String getDeviceToken() {
        // Returns the same value that getUserInfo places in its authorization field.
        return AuthenticationUtils.getAuthentication();
    }

    @JavascriptInterface
    @JsAcceptBridge
    public String getPhoneInfo() {
        JSONObject phoneInfo = new JSONObject();
        try {
            Object lock = DeviceIds.LOCK;
            // The model field prefers the market-name system property and falls back to
            // Build.MODEL when that property is empty or unset.
            String marketName = SystemProperties.get("ro.product.marketname", null);
            if (TextUtils.isEmpty(marketName)) {
                phoneInfo.put("model", Build.MODEL);
            } else {
                phoneInfo.put("model", marketName);
            }
            phoneInfo.put("phoneBrand", Build.BRAND);
            phoneInfo.put("versionRelease", Build.VERSION.RELEASE);
            phoneInfo.put("miuiVersionRelease", DeviceIds.getMiuiVersion());
        } catch (JSONException e) {
            AppLog.error("BasicAcceptJsModule", "create phone info error :" + e.getMessage());
        }
        // The deprecation warning is issued whether or not building the JSON succeeded.
        warnDeprecated("getPhoneInfo");
        return phoneInfo.toString();
    }

    @JsAcceptBridge
    public String getUserInfo() {
        AppLog.info("BasicAcceptJsModule", "getUserInfo start ");
        final long currentTimeMillis = System.currentTimeMillis();
        JSONObject userInfo = null;
        try {
            JSONObject json = new JSONObject();
            PAApplication application = PAApplication.instance;
            // Requests an auth token for the service id while holding the class lock, so the peek
            // below can find a cached token.
            synchronized (XiaomiAccountUtil.class) {
                Account xiaomiAccount = ExtraAccountManager.getXiaomiAccount(application);
                if (xiaomiAccount != null) {
                    XiaomiAccountUtil.getAuthToken2(application, xiaomiAccount, "i.ai.mi.com");
                }
            }
            String authToken;
            try {
                // A peek only reads an already cached token. Any failure here is logged and
                // treated as no token.
                authToken = AccountManager.get(PAApplication.instance).peekAuthToken(ExtraAccountManager.getXiaomiAccount(PAApplication.instance), "i.ai.mi.com");
            } catch (Exception e) {
                boolean debug = DebugLog.debugEnabled;
                Log.e("XiaomiAccount", "getPeekAuthToken error", e);
                authToken = null;
            }
            String authentication = AuthenticationUtils.getAuthentication();
            String cUserId;
            try {
                cUserId = AccountManager.get(PAApplication.instance).getUserData(ExtraAccountManager.getXiaomiAccount(PAApplication.instance), "encrypted_user_id");
            } catch (Exception e) {
                boolean debug = DebugLog.debugEnabled;
                Log.e("XiaomiAccount", "getCUserId error", e);
                cUserId = null;
            }
            // A null cUserId leaves the key out, because JSONObject.put with a null value removes
            // the name.
            json.put("cUserId", cUserId);
            // The slh, ph and userId fields are added only when an account is signed in.
            if (ExtraAccountManager.getXiaomiAccount(PAApplication.instance) != null) {
                json.put("slh", AccountManager.get(PAApplication.instance).getUserData(ExtraAccountManager.getXiaomiAccount(PAApplication.instance), "i.ai.mi.com_slh"));
                json.put("ph", AccountManager.get(PAApplication.instance).getUserData(ExtraAccountManager.getXiaomiAccount(PAApplication.instance), "i.ai.mi.com_ph"));
                json.put("userId", ExtraAccountManager.getXiaomiAccount(PAApplication.instance).name);
            }
            if (!TextUtils.isEmpty(authToken)) {
                json.put("peeked", true);
                // The token is either "security" or "security,serviceToken"
                String[] split = authToken.split(",");
                int length = split.length;
                // Example: "abc,xyz" gives security=abc and serviceToken=xyz, while "abc" gives
                // only security. Three or more parts add neither field, but peeked stays true.
                if (length != 1) {
                    if (length == 2) {
                        json.put("security", split[0]);
                        json.put("serviceToken", split[1]);
                    }
                } else {
                    json.put("security", split[0]);
                }
            } else {
                json.put("peeked", false);
            }
            json.put("authorization", authentication);
            json.put("deviceId", DeviceIds.getDeviceId(PAApplication.instance));
            json.put("sid", "i.ai.mi.com");
            // Strips CJK ideographs in U+4E00 to U+9FA5 from the user agent, so a device name
            // written in Chinese characters loses them.
            json.put("userAgent", DeviceUtils.getUserAgent(PAApplication.instance).replaceAll("[\\u4e00-\\u9fa5]", ""));
            AppLog.debug("UserInfoHelper", "infoJson created, fields = " + json.length());
            userInfo = json;
        } catch (Exception e) {
            AppLog.error("UserInfoHelper", "getUserInfo json error " + e.getMessage());
        }
        if (userInfo == null) {
            AppLog.info("BasicAcceptJsModule", "getUserInfo userInfo is null");
            return null;
        }
        AppLog.info("BasicAcceptJsModule", "getUserInfo end " + (System.currentTimeMillis() - currentTimeMillis));
        return userInfo.toString();
    }

    @JsAcceptBridge
    public void refreshUserInfo(JsCallback channel) {
    }

    @JsAcceptBridge
    public void startActivity(final JsCallback channel) throws Exception {
        JsChannelData data = channel.getData();
        String intentString = null;
        if (data.dataType == JsDataType.STRING) {
            intentString = data.rawData;
        }
        AppLog.info("BasicAcceptJsModule", "startActivity intentString=" + intentString);
        if (TextUtils.isEmpty(intentString)) {
            AppLog.error("BasicAcceptJsModule", "startActivity failed intentString is empty");
            return;
        }
        // Calendar event edit intents are rebuilt from the event id and the edit type extra
        if (intentString.startsWith("content://com.android.calendar/events/") && intentString.contains("android.intent.action.EDIT")) {
            String[] split = intentString.replace("content://com.android.calendar/events/", "").replace("#Intent", "").split(";");
            if (split.length <= 0) {
                AppLog.error("BasicAcceptJsModule", "startEditEventActivity failed stringArray.length <= 0");
                return;
            }
            String eventIdString = "";
            String editTypeString = eventIdString;
            for (int i = 0; i < split.length; i++) {
                String part = split[i];
                if (!TextUtils.isEmpty(part)) {
                    if (i == 0) {
                        eventIdString = part;
                    } else if (part.contains("i.extra_key_edit_type=")) {
                        editTypeString = part.replace("i.extra_key_edit_type=", "");
                    }
                }
            }
            long parseLongOrDefault;
            // An empty or non-numeric id falls back to -1, and the edit type does the same. Both
            // must be positive before anything is launched.
            if (eventIdString != null && !TextUtils.isEmpty(eventIdString)) {
                try {
                    parseLongOrDefault = Long.parseLong(eventIdString);
                } catch (Exception e) {
                    String message = new StringBuilder("parseLong failed: ").append(e).toString();
                    boolean debug = DebugLog.debugEnabled;
                    Log.e("NumberUtils", message);
                    parseLongOrDefault = -1L;
                }
            } else {
                parseLongOrDefault = -1L;
            }
            int parseIntOrDefault = NumberUtils.parseIntOrDefault(-1, editTypeString);
            AppLog.info("BasicAcceptJsModule", "startEditEventActivity eventIdValue=" + parseLongOrDefault + ", eventTypeValue=" + parseIntOrDefault);
            if (parseLongOrDefault > 0 && parseIntOrDefault > 0) {
                // Rather than launching the raw string, the EDIT intent is rebuilt on the calendar
                // Events URI using the parsed id.
                Uri withAppendedId = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, parseLongOrDefault);
                Intent intent = new Intent("android.intent.action.EDIT", withAppendedId);
                intent.putExtra("extra_key_edit_type", parseIntOrDefault);
                Context appContext = PAApplication.instance;
                if (appContext != null) {
                    // 268435456 is FLAG_ACTIVITY_NEW_TASK, which is required because the launch
                    // goes through the application context instead of an Activity.
                    intent.addFlags(268435456);
                }
                appContext.startActivity(intent);
                return;
            }
            AppLog.error("BasicAcceptJsModule", "startEditEventActivity failed eventIdValue or eventTypeValue <= 0");
            return;
        }
        // Flag 1 is Intent.URI_INTENT_SCHEME, so strings in "intent:" form are parsed. A malformed
        // string throws URISyntaxException out of this method.
        Intent parseUri = Intent.parseUri(intentString, 1);
        // setFlags replaces any flags carried in the string with only the new-task flag.
        parseUri.setFlags(268435456);
        if (resolvesToNonExportedActivity(parseUri)) {
            AppLog.error("BasicAcceptJsModule", "startActivity failed target activity is not exported");
            return;
        }
        PAApplication.instance.startActivity(parseUri);
    }

    /**
     * Returns true if any activity matching the intent is not exported. A null or empty match list
     * returns false, so the launch still goes ahead.
     */
    private static boolean resolvesToNonExportedActivity(Intent intent) {
        PackageManager packageManager = PAApplication.instance.getPackageManager();
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);
        if (resolveInfos == null) {
            return false;
        }
        for (ResolveInfo resolveInfo : resolveInfos) {
            ActivityInfo activityInfo = resolveInfo.activityInfo;
            if (activityInfo != null && !activityInfo.exported) {
                return true;
            }
        }
        return false;
    }

    @JsAcceptBridge
    public void startForegroundService(final JsCallback channel) {
        try {
            JsChannelData data = channel.getData();
            // Parse failures and handler errors are sent to the page through callbackException and
            // are also logged.
            H5DataHandler.INSTANCE.handleEventData(Intent.parseUri(data.dataType != JsDataType.STRING ? null : data.rawData, 1));
        } catch (Exception e) {
            channel.callbackException(e);
            AppLog.errorWithException("BasicAcceptJsModule", "startForegroundService error", e);
        }
    }
}
