/*
 * Turns the theme feature off on tablets, or when the customized region property equals one of
 * three listed values; a missing property reads as "" and matches none.
 */
package com.miui.personalassistant.utils;

import miui.os.Build;

public class ThemeManagerHelper {
    private static boolean isHideTheme() {
        String region = SystemProperties.get("ro.miui.customized.region", "");
        return "mx_telcel".equals(region) || "lm_cr".equals(region) || "mx_at".equals(region);
    }

    public static boolean needDisableTheme() {
        return Build.IS_TABLET || isHideTheme();
    }
}
