// Stand-in for the MAML library's com.miui.maml.util.DeviceUtils: which host app a MAML view runs in,
// told by the context's package name (the theme store, the rear-screen center, the library's own samples),
// and whether the platform can draw the new materials.
package com.miui.maml.util;

import android.content.Context;
import android.os.Build;

public final class DeviceUtils {
    private DeviceUtils() {
    }

    private static boolean isPackage(Context context, String prefix) {
        return context != null && context.getPackageName() != null && context.getPackageName().startsWith(prefix);
    }

    public static boolean isThemeManager(Context context) {
        return isPackage(context, "com.android.thememanager");
    }

    public static boolean isSubScreenCenter(Context context) {
        return isPackage(context, "com.xiaomi.subscreencenter");
    }

    /** The new (blurred, layered) materials need the platform's render effects, added in Android 12. */
    public static boolean supportNewMaterial() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    /** The library's sample apps live under its own package. */
    public static boolean isSamples(Context context) {
        return isPackage(context, "com.miui.maml");
    }
}
