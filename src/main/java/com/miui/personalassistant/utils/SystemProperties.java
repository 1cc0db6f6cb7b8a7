package com.miui.personalassistant.utils;

/**
 * System properties (android.os.SystemProperties) for these callers.
 */
public final class SystemProperties {

    private SystemProperties() {
    }

    public static String get(String key) {
        return android.os.SystemProperties.get(key);
    }

    public static String get(String key, String defaultValue) {
        return android.os.SystemProperties.get(key, defaultValue);
    }

    public static String getProperty(String key) {
        return android.os.SystemProperties.get(key);
    }

    public static int getInt(String key, int defaultValue) {
        return android.os.SystemProperties.getInt(key, defaultValue);
    }
}
