// Stand-in for the share library's com.miui.share.ShareUtils: looks a share target's app up in the
// package manager (installed or not, its icon, its label).
package com.miui.share;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

public final class ShareUtils {
    private ShareUtils() {
    }

    public static boolean isApplicationInstalled(Context context, String packageName) {
        return getInfo(context, packageName) != null;
    }

    public static Drawable getApplicationIcon(Context context, String packageName) {
        ApplicationInfo info = getInfo(context, packageName);
        return info == null ? null : context.getPackageManager().getApplicationIcon(info);
    }

    public static String getApplicationName(Context context, String packageName) {
        ApplicationInfo info = getInfo(context, packageName);
        return info == null ? null : String.valueOf(context.getPackageManager().getApplicationLabel(info));
    }

    private static ApplicationInfo getInfo(Context context, String packageName) {
        if (context == null || packageName == null) {
            return null;
        }
        try {
            return context.getPackageManager().getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
