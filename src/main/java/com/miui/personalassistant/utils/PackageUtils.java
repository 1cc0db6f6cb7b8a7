package com.miui.personalassistant.utils;

import android.content.Context;
import android.content.Intent;

/**
 * Package lookups under the names these callers use; answered by AppPackageUtils.
 */
public final class PackageUtils {

    private PackageUtils() {
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return AppPackageUtils.isAppInstalled(context, packageName);
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        return AppPackageUtils.isAppInstalled(context, packageName);
    }

    public static int getVersionCode(Context context, String packageName) {
        return AppPackageUtils.getVersionCode(context, packageName);
    }

    public static Intent getLaunchIntent(Context context, String packageName) {
        return AppPackageUtils.getLaunchIntent(context, packageName);
    }
}
