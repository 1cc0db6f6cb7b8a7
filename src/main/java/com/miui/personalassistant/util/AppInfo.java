/*
 * Reads integer versionCode values from PackageManager: getVersionCode for this app's own package
 * and getPlatformVersion for any named package. Both return 0 when the lookup fails.
 */
package com.miui.personalassistant.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import com.miui.personalassistant.config.PALog;

public class AppInfo {
    private static final String TAG = AppInfo.class.getName();

    public static final String QUICK_APP_PACKAGE_NAME = "com.miui.hybrid";

    public static int getVersionCode(@NonNull Context context) {
        int versionCode = 0;
        // Any exception is swallowed without logging, so 0 also stands for an error.
        try {
            String pkg = context.getPackageName();
            PackageManager pm = context.getPackageManager();
            versionCode = pm.getPackageInfo(pkg, 0).versionCode;
        } catch (Exception e) {
        }
        return versionCode;
    }

    public static int getPlatformVersion(@NonNull Context context, @NonNull String appPkg) {
        PackageManager pm = context.getPackageManager();
        int versionCode = 0;
        try {
            PackageInfo packageInfo = pm.getPackageInfo(appPkg, 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            PALog.e(TAG, "NameNotFound " + appPkg);
        }
        return versionCode;
    }

}
