package com.miui.personalassistant.utils;

/**
 * System version checks under the names these callers use; answered by DeviceVersion.
 */
public final class DeviceVersionUtils {

    public static final boolean isAndroid12OrLater = DeviceVersion.isAndroid12OrLater;
    public static final boolean isAndroid14OrLater = DeviceVersion.isAndroid14OrLater;
    public static final int miuiUiVersionCode = DeviceVersion.getMiuiUiVersionCode();

    private DeviceVersionUtils() {
    }

    public static int getMiuiUiVersionCode() {
        return DeviceVersion.getMiuiUiVersionCode();
    }

    public static int getMiuiOsVersionCode() {
        return DeviceVersion.getMiOsVersionCode();
    }
}
