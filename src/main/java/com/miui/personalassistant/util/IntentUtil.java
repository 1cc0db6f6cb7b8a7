package com.miui.personalassistant.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

public class IntentUtil {
    /**
     * A null intent yields false. Flags are 0, so activities without the default category can also
     * match.
     */
    public static boolean canResolveIntent(Context context, Intent intent) {
        boolean canResolve = false;
        if (intent != null) {
            ResolveInfo resolveInfo;
            PackageManager packageManager = context.getPackageManager();

            resolveInfo = packageManager.resolveActivity(intent, 0);
            if (resolveInfo != null) {
                canResolve = true;
            }
        }
        return canResolve;
    }

    /**
     * Same as the two-argument form, except that isXspace resolves the intent for user 999 instead
     * of the calling user.
     */
    public static boolean canResolveIntent(Context context, Intent intent, boolean isXspace) {
        boolean canResolve = false;
        if (intent != null) {
            ResolveInfo resolveInfo;
            PackageManager packageManager = context.getPackageManager();

            if (isXspace) {
                resolveInfo = packageManager.resolveActivityAsUser(intent, 0, 999);
            } else {
                resolveInfo = packageManager.resolveActivity(intent, 0);
            }
            if (resolveInfo != null) {
                canResolve = true;
            }
        }
        return canResolve;
    }
}
