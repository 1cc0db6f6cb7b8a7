/*
 * Exposes platform and system-version facts: boolean flags fixed once from Build.VERSION.SDK_INT
 * when the class loads, and getters that read system properties through SystemPropertyHelper.
 */
package com.miui.personalassistant.utils;

import android.os.Build;
import android.text.TextUtils;

public final class DeviceVersion {
    public static final boolean IS_BASE_ENABLED;
    public static final boolean IS_LEGACY_ENABLED;
    public static final boolean isAndroid11OrLater;
    public static final boolean isAndroid12OrLater;
    public static final boolean isAndroid14OrLater;
    public static final boolean isAndroid15OrLater;

    static {
        // Each flag compares the SDK level once, so on API 31 the 11 and 12 flags are true and the
        // 14 and 15 flags false; IS_BASE_ENABLED and IS_LEGACY_ENABLED are true at every level.
        int i = Build.VERSION.SDK_INT;
        IS_BASE_ENABLED = true;
        isAndroid11OrLater = i >= 30;
        isAndroid12OrLater = i >= 31;
        IS_LEGACY_ENABLED = true;
        isAndroid14OrLater = i >= 34;
        isAndroid15OrLater = i >= 35;
    }

    /** The system's own screen layout size (1 small .. 4 xlarge), without the fold-state adjustment. */
    public static int getScreenSize() {
        return android.content.res.Resources.getSystem().getConfiguration().screenLayout & 15;
    }

    public static int getMiuiUiVersionCode() {
        String property = SystemPropertyHelper.getProperty("ro.miui.ui.version.code");
        // An unset or empty property yields 5; a non-numeric value makes parseInt throw
        // NumberFormatException to the caller.
        if (TextUtils.isEmpty(property)) {
            return 5;
        }
        return Integer.parseInt(property);
    }

    public static int getMiOsVersionCode() {
        String property = SystemPropertyHelper.getProperty("ro.mi.os.version.code");
        // Parsed the same way as above, but an absent property yields -1.
        if (TextUtils.isEmpty(property)) {
            return -1;
        }
        return Integer.parseInt(property);
    }
}
