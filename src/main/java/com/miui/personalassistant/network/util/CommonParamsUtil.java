/*
 * Builds the two JSON objects attached to network requests. One holds the user fields: the oaid
 * and vaid ids and the Xiaomi account name. The other describes the environment: device and OS
 * build, versions of several installed packages, locale, time zone, network, location and a fresh
 * request id. Each call creates a new JSONObject and returns it even if a put throws
 * JSONException, so it may then hold only the keys added before the failure. The environment
 * builder also fills static caches on PackageUtils2 and DeviceUtil2, which later calls reuse.
 */
package com.miui.personalassistant.network.util;

import android.accounts.Account;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.utils.DeviceIds;
import com.miui.personalassistant.utils.DeviceUtil2;
import com.miui.personalassistant.utils.DeviceVersion;
import com.miui.personalassistant.utils.NetworkUtils;
import com.miui.personalassistant.utils.PackageUtils2;
import com.miui.personalassistant.utils.SystemPropertyHelper;

import app.network.retrofit.DeviceSuffix;

import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import miui.accounts.ExtraAccountManager;
import miui.util.FeatureParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Build common request parameters
 */

public final class CommonParamsUtil {

    private static final String TAG = "CommonParamsUtil";

    /**
     * Build user signal
     */
    public static JSONObject buildUserParams(Context context) {
        context = context.getApplicationContext();
        JSONObject userObj = new JSONObject();
        // Returns null when no account is signed in, in which case userId is sent as an empty
        // string.
        Account mAccount = ExtraAccountManager.getXiaomiAccount(context);
        try {
            userObj.put("oaid", DeviceIds.getOaid(context));
            // The vaid is only fetched when both DeviceIds provider fields are set; otherwise an
            // empty string is sent so the key is always present.
            userObj.put("vaid", DeviceIds.idProvider != null && DeviceIds.idProviderInstance != null
                    ? DeviceIds.getVaid(context, DeviceIds.vaidKey) : "");
            userObj.put("userId", mAccount != null ? mAccount.name : "");
        } catch (JSONException e) {
            // The partially filled object is still returned rather than null, so callers must
            // tolerate missing keys.
            Log.e(TAG, "build user signal failed !");
        }
        return userObj;
    }

    /**
     * build environment signal
     */
    public static JSONObject buildEnvironmentParams(Context context, String locationStr) {
        Context appContext = context.getApplicationContext();
        JSONObject envObj = new JSONObject();
        try {
            envObj.put("terminal", DeviceSuffix.deviceSuffix);
            // the assistant version is looked up once, the launcher version on every call
            AtomicInteger assistantVersionCode = PackageUtils2.assistantVersionCode;
            // A cached 0 counts as not yet looked up, so if the lookup itself yields 0 it is
            // repeated on the next call.
            if (assistantVersionCode.get() == 0) {
                assistantVersionCode.set(PackageUtils2.getVersionCode(appContext, "com.miui.personalassistant"));
            }
            envObj.put("assistantVersion", String.valueOf(assistantVersionCode.get()));
            AtomicInteger launchVersionCode = PackageUtils2.launchVersionCode;
            // Written back into the shared counter each time, so other readers of
            // launchVersionCode see the value from the most recent request.
            launchVersionCode.set(PackageUtils2.getVersionCode(appContext, "com.miui.home"));
            envObj.put("launchVersion", String.valueOf(launchVersionCode.get()));
            int miuiVersionCode = DeviceVersion.getMiuiUiVersionCode();
            envObj.put("androidVersion", Build.VERSION.RELEASE);
            envObj.put("androidSdkVersion", Build.VERSION.SDK_INT);
            // Alpha is tested first, so a build flagged both alpha and development reports
            // "alpha"; "custom" is used only when none of the three flags is set.
            String miuiType = "custom";
            if (miui.os.Build.IS_ALPHA_BUILD) {
                miuiType = "alpha";
            } else if (miui.os.Build.IS_DEVELOPMENT_VERSION) {
                miuiType = "dev";
            } else if (miui.os.Build.IS_STABLE_VERSION) {
                miuiType = "stable";
            }
            envObj.put("miuiType", miuiType);
            envObj.put("phoneModel", Build.MODEL);
            envObj.put("phoneDevice", Build.DEVICE);
            envObj.put("connectionType",
                    NetworkUtils.getConnectionType(appContext));
            String miuiVersionName = SystemPropertyHelper.getProperty("ro.miui.ui.version.name");
            if (TextUtils.isEmpty(miuiVersionName)) {
                // A missing or empty property is sent as "V8" rather than left blank.
                miuiVersionName = "V8";
            }
            envObj.put("miuiVersionName", miuiVersionName);
            envObj.put("miuiVersion", String.valueOf(miuiVersionCode));
            String miOSVersionName = SystemPropertyHelper.getProperty("ro.mi.os.version.name");
            if (TextUtils.isEmpty(miOSVersionName)) {
                // A missing or empty property becomes "-1.0" so the field is never empty.
                miOSVersionName = "-1.0";
            }
            envObj.put("osVersionName", miOSVersionName);
            int miOSVersion = DeviceVersion.getMiOsVersionCode();
            envObj.put("osVersion", String.valueOf(miOSVersion));
            String miSettingsVersionName = PackageUtils2.getVersionName(appContext, "com.xiaomi.misettings");
            int miSettingsVersionCode = PackageUtils2.getVersionCode(appContext, "com.xiaomi.misettings");
            envObj.put("miSettingsVersionName", miSettingsVersionName);
            envObj.put("miSettingsVersionCode", miSettingsVersionCode);
            // The false argument asks for the standard-time short name, so the value does not
            // change with daylight saving.
            envObj.put("timeZone", TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT));
            envObj.put("language", Locale.getDefault().getLanguage());
            envObj.put("country", Locale.getDefault().getCountry());
            envObj.put("screen", 1);
            // Both null and empty locations become an empty string.
            envObj.put("coordinate", TextUtils.isEmpty(locationStr) ? "" : locationStr);
            // A 36-character UUID with four hyphens becomes 32 hex characters, and a new one is
            // made per call so every environment object carries its own reqId.
            String requestId = UUID.randomUUID().toString().replace("-", "");
            envObj.put("reqId", requestId);
            envObj.put("ip", NetworkUtils.getIpAddress(context));
            envObj.put("cpuArchitecture", DeviceUtil2.getCpuAbiList());
            int marketVersionCode = PackageUtils2.getVersionCode(PAApplication.appContext, "com.xiaomi.market");
            envObj.put("marketVersion", marketVersionCode);
            envObj.put("os", Build.VERSION.INCREMENTAL);
            // Bit mask of client capabilities; only the value 2 can be set here, so the result is
            // 0 or 2.
            long clientFlag = 0;
            if (FeatureParser.getBoolean("support_ar_core", false)) {
                // AR core support bit
                clientFlag |= 2L;
            }
            envObj.put("clientFlag", clientFlag);
            // the hardware version is read once and cached
            if (DeviceUtil2.hwVersion == null) {
                // Any exception caches an empty string instead of leaving null, so a failing
                // property read is not retried on later calls.
                try {
                    DeviceUtil2.hwVersion = SystemPropertyHelper.getPropertyOrDefault("ro.boot.hwversion", "");
                } catch (Exception e) {
                    Log.e("device", "getHwVersion exception", e);
                    DeviceUtil2.hwVersion = "";
                }
            }
            String hwVersion = DeviceUtil2.hwVersion;
            envObj.put("hwVersion", hwVersion);
            int backScreenVersion = PackageUtils2.getVersionCode(appContext, "com.xiaomi.subscreencenter");
            envObj.put("backScreenVersion", backScreenVersion);
        } catch (JSONException e) {
            Log.e(TAG, "build environment signal failed !");
        }
        return envObj;
    }

}
