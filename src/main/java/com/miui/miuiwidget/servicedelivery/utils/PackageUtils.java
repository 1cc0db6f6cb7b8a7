/*
 * Static helpers that ask the PackageManager about a package: whether it is installed, its display
 * label, and whether it has a launch intent. Each method logs a lookup failure and returns a
 * fallback value instead of throwing the lookup exception.
 */
package com.miui.miuiwidget.servicedelivery.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

public class PackageUtils {
    private static final String TAG = "PackageUtils";

    private PackageUtils() {
    }

    /**
     * Returns false for a null context or an empty name without querying. Flag 0 requests no extra
     * package data, since only whether the lookup succeeds matters. A NameNotFoundException means
     * not installed, so it also returns false.
     */
    public static boolean checkInstall(final Context context, final String packageName) {
        if (context != null && !TextUtils.isEmpty(packageName)) {
            PackageInfo packageInfo = null;
            try {
                packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                Log.e(TAG, "package not found packageName: " + packageName);
                return false;
            }
            return packageInfo != null;
        }
        return false;
    }

    /**
     * Loads the application's label through the same PackageManager. Returns "" when the package
     * is not found, so callers should test for an empty result rather than for null.
     */
    public static String getAppName(Context context, String packageName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            return applicationInfo.loadLabel(packageManager).toString();
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "package not found " + packageName);
        }
        return "";
    }

    /**
     * True only when the package declares an entry the system can launch. Any exception from the
     * lookup is logged and treated as no launch intent.
     */
    public static boolean hasLaunchIntent(final Context context, final String packageName) {
        if (context != null && !TextUtils.isEmpty(packageName)) {
            try {
                PackageManager packageManager = context.getPackageManager();
                Intent intent = packageManager.getLaunchIntentForPackage(packageName);
                return intent != null;
            } catch (Exception e) {
                Log.e(TAG, "hasLaunchIntent(" + packageName + ")", e);
            }
        }
        return false;
    }
}
