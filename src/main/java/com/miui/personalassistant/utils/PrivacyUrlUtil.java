/*
 * Passes a fixed base URL, the default locale's string form and a slash to a helper to get the
 * privacy URL.
 */
package com.miui.personalassistant.utils;

import androidx.appfunctions.x_2;

import java.util.Locale;

public final class PrivacyUrlUtil {

    public static String getPrivacyUrl() {
        return x_2.a("https://privacy.example/personalassistantnew/", Locale.getDefault().toString(), "/");
    }
}
