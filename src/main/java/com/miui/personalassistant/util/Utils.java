/*
 * Checks whether a package is installed by asking PackageManager for its info; a null context, an
 * empty name or NameNotFoundException all give false, the last one logged at debug level.
 */
package com.miui.personalassistant.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.miui.personalassistant.config.PALog;

public class Utils {

    private static final String TAG = "Util";

    public static boolean isInstalled(Context context,String packageName) {
        if (context != null && !TextUtils.isEmpty(packageName)) {
            try {
                PackageManager pm = context.getPackageManager();
                // Flags of 0 request only the basic package info.
                PackageInfo info = pm.getPackageInfo(packageName, 0);
                return info != null;
            } catch (PackageManager.NameNotFoundException e) {
                PALog.d(TAG, "NameNotFound "+ packageName);
            }
        } 
        
        return false;
    }
}
