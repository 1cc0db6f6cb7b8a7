package com.miui.personalassistant.utils;

import miui.os.Build;

public class ThemeManagerHelper {
    private static boolean isHideTheme() {
        String str = SystemProperties.get("ro.miui.customized.region", "");
        return "mx_telcel".equals(str) || "lm_cr".equals(str) || "mx_at".equals(str);
    }

    /**
     * True on tablets and in the three customized regions listed in isHideTheme.
     */
    public static boolean needDisableTheme() {
        return Build.IS_TABLET || isHideTheme();
    }
}
