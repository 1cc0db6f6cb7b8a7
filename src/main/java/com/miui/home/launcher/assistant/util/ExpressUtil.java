/*
 * Asks a content provider, through its "isAuth" call method, whether authorization is granted and
 * reads the boolean from the returned bundle. A null bundle, a missing key or an
 * IllegalArgumentException from the call all yield false; the exception is logged.
 */
package com.miui.home.launcher.assistant.util;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.miui.personalassistant.config.PALog;

public class ExpressUtil {

    private static final String TAG = "ExpressUtil";

    public static boolean isAuth(@NonNull Context context) {
        boolean isAuth = false;
        try {
            Bundle bundle = context.getContentResolver().call(Uri.parse("content://miui.personalassistant.express/"), "isAuth", null, null);
            if (bundle != null) {
                isAuth = bundle.getBoolean("isAuth", false);
            }
        } catch (IllegalArgumentException e) {
            PALog.e(TAG, "isAuth: ", e);
        }
        return isAuth;
    }

}
