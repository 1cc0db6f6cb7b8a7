package com.miui.personalassistant.utils;

import android.content.Context;

/**
 * Device facts under the names these callers use; answered by DeviceUtils.
 */
public final class DeviceUtil {

    public static final boolean isFoldable = DeviceUtils.isFoldable;
    public static final boolean isFoldableDevice = DeviceUtils.isFoldable;
    /** Whether a lhasa foldable was unfolded when this class loaded. */
    public static final boolean isLhasaExpanded = DeviceUtils.isLhasaExpanded();

    private DeviceUtil() {
    }

    public static boolean isFoldableDevice() {
        return DeviceUtils.isFoldableDevice();
    }

    public static boolean isPad() {
        return DeviceUtils.isPad();
    }

    public static boolean isPhone() {
        return DeviceUtils.isPhone();
    }

    public static boolean isPadOrFoldable() {
        return DeviceUtils.isPadOrFoldable();
    }

    public static boolean isLargeScreen() {
        return DeviceUtils.isLargeScreen();
    }

    public static boolean isLargeDevice() {
        return DeviceUtils.isLargeDevice();
    }

    public static boolean isLhasa() {
        return DeviceUtils.isLhasa();
    }

    public static boolean isFolded() {
        return DeviceUtils.isFolded();
    }

    public static boolean isDarkMode() {
        return DeviceUtils.isDarkMode();
    }

    public static int getOrientation(Context context) {
        return DeviceUtils.getOrientation(context);
    }

    public static boolean isBlurSupported(Context context) {
        return DeviceUtils.isBlurEnabled(context);
    }
}
