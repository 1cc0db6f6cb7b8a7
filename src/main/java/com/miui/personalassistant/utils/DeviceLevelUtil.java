package com.miui.personalassistant.utils;

/**
 * System version checks under the names these callers use; answered by DeviceVersion.
 */
public final class DeviceLevelUtil {

    public static final boolean isAndroid11OrLater = DeviceVersion.isAndroid11OrLater;
    public static final boolean isAndroid15OrLater = DeviceVersion.isAndroid15OrLater;

    private DeviceLevelUtil() {
    }

    public static int getMiOsVersionCode() {
        return DeviceVersion.getMiOsVersionCode();
    }
}
