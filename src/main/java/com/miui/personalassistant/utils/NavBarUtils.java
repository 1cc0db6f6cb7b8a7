/*
 * Window tweaks gated on the device type or on API level; each does nothing when its condition
 * does not hold.
 */
package com.miui.personalassistant.utils;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

public final class NavBarUtils {
    /**
     * Takes effect only on foldable devices. The edited LayoutParams must be written back with
     * setAttributes for the change to apply.
     */
    public static void enableShortEdgeCutout(Window window) {
        if (DeviceUtils.isFoldableDevice()) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.layoutInDisplayCutoutMode = 1;
            window.setAttributes(attributes);
        }
    }

    public static void setEdgeToEdge(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            miuix.appcompat.app.m0_2.a(activity);
        }
    }

    /**
     * Adds a fixed window flag on API 35 and later only.
     */
    public static void addDisplayFlagsForApi35(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            activity.getWindow().addFlags(134217728);
        }
    }
}
