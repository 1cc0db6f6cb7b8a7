/*
 * Looks up an installed package's version name through the package manager and logs both the
 * request and the result. A package that is not installed, or one whose version name is null or
 * empty, yields "" rather than null.
 */
package com.miui.personalassistant.service.zalneza.common.util;

import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import android.content.Context;
import com.miui.personalassistant.utils.DebugLog;

public final class PackageUtils2 {
    /** Returns the installed version name of the package, or "" if it is missing. */
    public static String getVersionName(Context app, String pkgName) {
        String result = "";
        String message = androidx.appfunctions.y_2.a("getVersionName pkgName=", pkgName);
        boolean debug = DebugLog.enabled;
        Log.i("PackageUtils", message);
        String versionName;
        try {
            // Flags 0 requests the basic PackageInfo, which already includes versionName.
            versionName = app.getPackageManager().getPackageInfo(pkgName, 0).versionName;
        } catch (PackageManager.NameNotFoundException unused) {
            Log.e("PackageUtils", "getVersionName error=" + pkgName + " is not installed");
            versionName = "";
        }
        // PackageInfo.versionName can be null, and isEmpty covers that case, leaving result as "".
        if (!TextUtils.isEmpty(versionName)) {
            result = versionName;
        }
        Log.i("PackageUtils", "getVersionName pkgName=" + pkgName + ", version=" + result);
        return result;
    }
}
