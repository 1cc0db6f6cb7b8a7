/*
 * Small package helpers: an exact-name check for one package, an installed check for another
 * delegated to Util, and a request to install a preloaded app through PreloadAppPolicyHelper.
 */
package com.miui.home.launcher.assistant.util;

import android.content.Context;
import android.text.TextUtils;

import com.miui.personalassistant.config.PALog;

import miui.maml.util.PreloadAppPolicyHelper;

public class InstallUtil {
    private static final String TAG = "InstallUtil";
    private static final String PACKAGE_NOTE = "com.miui.notes";

    private static final String PACKAGE_CLEAN_MASTER = "com.miui.cleanmaster";

    private InstallUtil() {
    }

    /**
     * Falls back to this class's tag when the caller passes a null or empty tag.
     */
    private static String optTag(String tag) {
        return !TextUtils.isEmpty(tag) ? tag : TAG;
    }

    public static boolean isGarbageCleaner(String packageName) {
        return TextUtils.equals(packageName, PACKAGE_CLEAN_MASTER);
    }

    public static boolean isNotesInstalled(Context context) {
        return Util.isInstalled(context, PACKAGE_NOTE);
    }

    /**
     * 安装预置的应用
     */
    public static void installPreloadedApp(Context context, String packageName, String tag) {
        // A null context or empty package name makes this a no-op; any exception from the install
        // request is logged under the caller's tag and not thrown.
        if (context != null && !TextUtils.isEmpty(packageName)) {
            try {
                PreloadAppPolicyHelper.installPreloadedDataApp(context, packageName, null, null);
            } catch (Exception e) {
                PALog.e(optTag(tag), String.format("install preloaded app (package: %s)", packageName), e);
            }
        }
    }
}
