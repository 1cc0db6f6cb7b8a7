/*
 * Window tweaks for activities, each applied only on one device type or API level.
 * enableCutoutMode acts only on foldable devices, and the other two act only from API 35
 * (VANILLA_ICE_CREAM) up.
 */
package com.miui.personalassistant.utils;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

public final class WindowUtils {
    public static void enableCutoutMode(Window window) {
        if (DeviceUtils2.isFoldableDevice()) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.layoutInDisplayCutoutMode = 1;
            // The changed cutout mode applies only after the attributes are passed back through
            // setAttributes.
            window.setAttributes(attributes);
        }
    }

    public static void applyImmersiveStyle(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            miuix.appcompat.app.k0_2.a(activity);
        }
    }

    public static void setTranslucentStatus(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            activity.getWindow().addFlags(67108864);
        }
    }
}
