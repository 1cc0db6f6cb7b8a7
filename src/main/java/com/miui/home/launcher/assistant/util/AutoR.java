/*
 * Looks up resource ids by name and type for the application's package. init must run first. It
 * records the application context and package name and checks once whether the package's R class
 * loads. getResId then reads ids from the R class by reflection, or asks Resources.getIdentifier
 * when that class did not load.
 */
package com.miui.home.launcher.assistant.util;

import android.content.Context;
import android.text.TextUtils;

import com.miui.personalassistant.config.PALog;

public class AutoR {
    private static final String TAG = "AutoR";
    private static Context sContext;
    // Whether the package's R class can be loaded by reflection
    private static volatile boolean sExit;
    private static String sPackageName;

    public static void init(Context context) {
        if (context != null) {
            sContext = context.getApplicationContext();
            sPackageName = context.getPackageName();
            try {
                Class.forName(sPackageName + ".R");
                sExit = true;
            } catch (Exception e) {
                PALog.e(TAG, "init", e);
                sExit = false;
            }
        } else {
            PALog.w(TAG, "init context is null!");
        }
    }

    public static int getResId(String resName, String resType) {
        if (sContext == null) {
            PALog.w(TAG, "getResId should init first!");
            return -1;
        } else if (TextUtils.isEmpty(resName) || TextUtils.isEmpty(resType)) {
            PALog.w(TAG, "getResId resName/resType must not empty!");
            return -1;
        } else {
            if (!sExit) {
                // getIdentifier returns 0, not -1, when no such resource exists.
                return sContext.getResources().getIdentifier(resName, resType, sPackageName);
            }
            try {
                // Example: resName "title" with resType "string" reads the static field title of
                // <package>.R$string; the argument to getInt is ignored for a static field.
                Class<?> cls = Class.forName(sPackageName + ".R$" + resType);
                return cls.getField(resName).getInt(cls);
            } catch (Exception e) {
                PALog.e(TAG, "getResId", e);
                return -1;
            }
        }
    }
}
