/*
 * Answers the "getSystemInfo" bridge call with one JSON object that describes the device. It holds
 * root and virtual-machine checks, the locale, Build fields, vendor build flags read by
 * reflection, several system properties and whether setup is finished. When an optional probe
 * fails, that probe is skipped and the rest of the object is still returned. A JSON error while
 * building the object becomes a method exception.
 */
package app.jsb.handlers;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.xiaomi.accountsdk.account.XMPassportSettings;
import com.xiaomi.passport.jsb.PassportJsbMethodException;
import com.xiaomi.passport.webview.PassportJsbWebView;
import com.xiaomi.verificationsdk.internal.UnknownValueException;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import detection.RootDetector;
import detection.VirtualMachineDetector;
import jsb.JsbHandler;
import jsb.JsbResult;
import reflection.ReflectionUtils;

public final class GetSystemInfoMethod extends JsbHandler {

    @Override
    public final String getName() {
        return "getSystemInfo";
    }

    @Override
    public final JsbResult invoke(PassportJsbWebView webView, JSONObject object) throws PassportJsbMethodException {
        Context context = webView.getContext();

        JSONObject result = new JSONObject();
        try {
            result.put("isRooted", RootDetector.isRooted());

            // If the VM check throws UnknownValueException, "isVirtualMachine" is left out and the
            // call does not fail.
            try {
                result.put("isVirtualMachine", VirtualMachineDetector.isVirtualMachine());
            } catch (UnknownValueException ignored) {
                // no op
            }

            result.put("locale", Locale.getDefault().toString());
            result.put("romBuildModel", Build.MODEL);
            result.put("romBuildDevice", Build.DEVICE);
            result.put("romAndroidVersionName", Build.VERSION.RELEASE);
            result.put("romAndroidSDKCode", Build.VERSION.SDK_INT);

            result.put("romVersionName", Build.VERSION.INCREMENTAL);
            // The vendor Build class may not exist on this device. In that case forName throws
            // before any of the three vendor keys is added, so all three are omitted.
            try {
                Class<?> buildClass = Class.forName("miui.os.Build");
                result.put("romMIUIIsInternational", ReflectionUtils.getStaticFieldValue(buildClass, "IS_INTERNATIONAL_BUILD"));
                result.put("romMIUIIsTablet", ReflectionUtils.getStaticFieldValue(buildClass, "IS_TABLET"));
                result.put("romMIUIRegion", ReflectionUtils.invokeStaticMethod("miui.os.Build", "getRegion"));
            } catch (ClassNotFoundException ignored) {
                // no op
            }

            // SystemProperties is not public API, so it is reached through reflection. The value
            // is added only when the call returns a non-empty String, so a property that is unset
            // or unreadable leaves its key out.
            Object osIncremental = ReflectionUtils.invokeStaticMethod("android.os.SystemProperties", "get", "ro.mi.os.version.incremental");
            if (osIncremental instanceof String && !TextUtils.isEmpty((String) osIncremental)) {
                result.put("romOSIncremental", osIncremental);
            }

            Object osVersionCode = ReflectionUtils.invokeStaticMethod("android.os.SystemProperties", "get", "ro.mi.os.version.code");
            if (osVersionCode instanceof String && !TextUtils.isEmpty((String) osVersionCode)) {
                result.put("romOSVersionCode", osVersionCode);
            }

            Object osVersionName = ReflectionUtils.invokeStaticMethod("android.os.SystemProperties", "get", "ro.mi.os.version.name");
            if (osVersionName instanceof String && !TextUtils.isEmpty((String) osVersionName)) {
                result.put("romOSVersionName", osVersionName);
            }

            Object miuiVersionName = ReflectionUtils.invokeStaticMethod("android.os.SystemProperties", "get", "ro.miui.ui.version.name");
            // Unlike the three properties above, an empty String is still added here. Only a
            // result that is not a String is skipped.
            if (miuiVersionName instanceof String) {
                result.put("romMIUIVersionName", miuiVersionName);
            }

            // device_provisioned reads 0 when it is unset. A value of 0, or anything other than 1,
            // reports true, meaning device setup is not yet finished.
            boolean isInMIUISetupWizard = Settings.Global.getInt(context.getContentResolver(), "device_provisioned", 0) != 1;
            result.put("inMIUIProvisionStep", isInMIUISetupWizard);

            boolean settingsFlag = XMPassportSettings.a;
            synchronized (XMPassportSettings.class) {
            }
            // a null value removes the key
            result.put("userSpaceId", null);

            return new JsbResult(result);
        } catch (JSONException ignore) {
            throw new PassportJsbMethodException(105, "should never happen");
        }
    }
}
