/*
 * Checks whether an intent resolves to an activity, optionally for one fixed other user, and
 * answers false instead of throwing.
 */
package com.miui.miuiwidget.servicedelivery.utils;

import android.app.ApplicationPackageManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.util.Log;

public class IntentUtils {
    private static final String TAG = "IntentUtils";

    private IntentUtils() {}

    /**
     * return true iff {@param intent} can be resolved to an activity
     */
    public static boolean canBeResolved(Context context, Intent intent) {
        return canBeResolved(context, intent, false);
    }

    public static boolean canBeResolved(Context context, Intent intent, boolean checkAllUser) {
        if (intent == null) {
            return false;
        }
        try {
            // The cast to the platform's ApplicationPackageManager gives access to
            // resolveActivityAsUser; a failed cast or lookup lands in the catch and yields false.
            ApplicationPackageManager packageManager = (ApplicationPackageManager) context.getPackageManager();
            ResolveInfo info;
            // With checkAllUser the lookup runs for user id 999 instead of the calling user.
            if (checkAllUser)
                info = packageManager.resolveActivityAsUser(intent, 0, 999);
            else
                info = packageManager.resolveActivity(intent, 0);
            return info != null;
        } catch (Exception e) {
            Log.e(TAG, "canIntentBeResolved", e);
            return false;
        }
    }
}
