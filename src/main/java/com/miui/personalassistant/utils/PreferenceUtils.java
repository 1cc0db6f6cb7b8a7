package com.miui.personalassistant.utils;

import java.util.Locale;

import app.prefs.KeyValueStore;
import privacy.PolicyCallback;

public final class PreferenceUtils {
    public static volatile PolicyCallback policyCallback;
    public static boolean initialized;
    /** The app's key-value store, set by PAApplication once the store has started. */
    public static KeyValueStore store;

    public static String getPrivacyPolicyUrl() {
        return androidx.appfunctions.x_2.b("https://privacy.vendor.example/personalassistantnew/",
                Locale.getDefault().toString(), "/");
    }
}
