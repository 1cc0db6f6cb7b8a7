/*
 * Reads device and OS facts: Android release, MIUI version code and name from system properties,
 * the MIUI build channel, default time zone and language, and device model and product. Each
 * getter is stateless and reads its source again on every call.
 */
package com.miui.personalassistant.util;

import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;
import java.util.TimeZone;

import miui.os.SystemProperties;

public class SysInfo {

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getMIUIVersionCode() {
        // An empty property falls back to 5; a non-numeric value makes Integer.parseInt throw
        // NumberFormatException to the caller.
        String sMiuiVersionCode = SystemProperties.get("ro.miui.ui.version.code");
        int version = 0;
        if(TextUtils.isEmpty(sMiuiVersionCode)){
            version = 5; //default value
        }else {
            version = Integer.parseInt(sMiuiVersionCode);
        }

        return version;
    }

    public static String getMIUIVersionName() {
        String sMiuiVersionName = SystemProperties.get("ro.miui.ui.version.name");
        String name = "";
        if(TextUtils.isEmpty(sMiuiVersionName)){
            name = "V8"; //default value
        }else {
            name = sMiuiVersionName;
        }
        return name;
    }
    public static String getMIUIBuildType() {
        // Flags are tested alpha, dev, stable in that order, so the first true one wins; "custom"
        // is returned when none is set.
        if (miui.os.Build.IS_ALPHA_BUILD) {
            return "alpha";
        } else if(miui.os.Build.IS_DEVELOPMENT_VERSION) {
            return "dev";
        } else if(miui.os.Build.IS_STABLE_VERSION) {
            return "stable";
        }
        return "custom";
    }

    public static String getTimeZone() {
        // Passing false asks for the short name of standard time, whatever the current date.
        return TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getProduct() {
        return Build.PRODUCT;
    }

}
