package com.miui.personalassistant.utils;

import android.os.Build;
import android.text.TextUtils;

public final class FeatureFlags {
    public static final boolean hasBaseFeatures;
    public static final boolean hasDefaultFeatures;
    public static final boolean isAndroid11OrLater;
    public static final boolean isAndroid12OrLater;
    public static final boolean isAndroid14OrLater;
    public static final boolean isAndroid15OrLater;

    static {
        // Evaluated once, when the class is loaded.
        int sdkInt = Build.VERSION.SDK_INT;
        hasBaseFeatures = true;
        isAndroid11OrLater = sdkInt >= 30;
        isAndroid12OrLater = sdkInt >= 31;
        hasDefaultFeatures = true;
        isAndroid14OrLater = sdkInt >= 34;
        isAndroid15OrLater = sdkInt >= 35;
    }

    /**
     * Falls back to 5 when the property is absent or empty. A non-numeric value throws
     * NumberFormatException.
     */
    public static int getMiuiUiVersionCode() {
        String property = SystemProps.getProperty("ro.miui.ui.version.code");
        if (TextUtils.isEmpty(property)) {
            return 5;
        }
        return Integer.parseInt(property);
    }

    /**
     * -1 when absent or empty. Non-numeric values throw NumberFormatException.
     */
    public static int getMiuiOsVersionCode() {
        String property = SystemProps.getProperty("ro.mi.os.version.code");
        if (TextUtils.isEmpty(property)) {
            return -1;
        }
        return Integer.parseInt(property);
    }
}
