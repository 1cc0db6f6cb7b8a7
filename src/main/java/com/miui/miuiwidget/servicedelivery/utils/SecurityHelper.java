/*
 * Asks the platform's "security" system service for the list of privacy apps, and returns an empty
 * list if the service call fails in any way.
 */
package com.miui.miuiwidget.servicedelivery.utils;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class SecurityHelper {
    private static final String TAG = "SecurityHelper";

    private SecurityHelper() {
    }

    public static List<String> getPrivacyApps(final Context context) {
        List<String> list = new ArrayList<>();
        try {
            // The result of getAllPrivacyApps(0) is returned directly, so the empty list is
            // returned only when this call throws.
            return ((miui.security.SecurityManager) context.getSystemService("security")).getAllPrivacyApps(0);
        } catch (Exception e) {
            Log.e(TAG, "getPrivacyApps", e);
        }
        return list;
    }
}
