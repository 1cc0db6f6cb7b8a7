/*
 * Reports device, build, locale and system version facts through static fields and getters. The
 * fields are fixed when the class loads. The version getters read system properties and fall back
 * to a default when a property is empty.
 */
package com.miui.personalassistant.utils;

import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;
import java.util.TimeZone;

public class SystemInfo {
    /**
     * These three flags are hard-coded true and do no SDK check.
     */
    public static final boolean ATLEAST_OREO_MR1 = true;
    public static final boolean ATLEAST_P = true;
    public static final boolean ATLEAST_Q = true;
    /**
     * Evaluated once, at class initialization, against the running SDK level.
     */
    public static final boolean ATLEAST_R = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R);
    public static final boolean ATLEAST_S = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S);
    public static final boolean ATLEAST_T = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU);
    public static final int MIUI_816_VERSION_CODE = 816;

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    public static String getDevice() {
        return Build.DEVICE;
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getMIUIBuildType() {
        // Flags are checked in the order alpha, dev, stable; the first true one wins, and "custom"
        // is returned when none is set.
        return miui.os.Build.IS_ALPHA_BUILD ? "alpha" : miui.os.Build.IS_DEVELOPMENT_VERSION ? "dev" : miui.os.Build.IS_STABLE_VERSION ? "stable" : "custom";
    }

    public static int getMIUIVersionCode() {
        String versionCode = SystemProperties.get("ro.miui.ui.version.code");
        // An empty property gives 5; a non-numeric value throws NumberFormatException from
        // parseInt.
        return TextUtils.isEmpty(versionCode) ? 5 : Integer.parseInt(versionCode);
    }

    public static String getMIUIVersionName() {
        String versionName = SystemProperties.get("ro.miui.ui.version.name");
        return TextUtils.isEmpty(versionName) ? "V8" : versionName;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static int getOSVersionCode() {
        String versionCode = SystemProperties.get("ro.mi.os.version.code");
        // An empty property gives -1; a non-numeric value throws NumberFormatException.
        return TextUtils.isEmpty(versionCode) ? -1 : Integer.parseInt(versionCode);
    }

    public static String getOSVersionName() {
        String versionName = SystemProperties.get("ro.mi.os.version.name");
        // An empty property gives the text "-1.0".
        return TextUtils.isEmpty(versionName) ? "-1.0" : versionName;
    }

    public static String getProduct() {
        return Build.PRODUCT;
    }

    public static String getTimeZone() {
        // 0 is TimeZone.SHORT, and false asks for the standard-time name even while daylight
        // saving is in effect.
        return TimeZone.getDefault().getDisplayName(false, 0);
    }
}
