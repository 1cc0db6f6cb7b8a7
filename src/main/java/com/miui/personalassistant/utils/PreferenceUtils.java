package com.miui.personalassistant.utils;

import java.util.Locale;

import privacy.PolicyCallback;

public final class PreferenceUtils {
    public static volatile PolicyCallback policyCallback;
    public static boolean initialized;

    public static String getPrivacyPolicyUrl() {
        return androidx.appfunctions.x_2.b("https://privacy.vendor.example/personalassistantnew/",
                Locale.getDefault().toString(), "/");
    }
}
