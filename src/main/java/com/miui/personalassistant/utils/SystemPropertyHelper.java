/*
 * Reads Android system properties through reflection on android.os.SystemProperties, checking the
 * key's length first. String reads allow at most 31 characters and boolean reads 63; a longer key
 * throws IllegalArgumentException before any lookup. If the class cannot be loaded, the readers
 * return "", false or the caller's default.
 */
package com.miui.personalassistant.utils;

public final class SystemPropertyHelper {
    public static String getProperty(String key) {
        if (key.length() <= 31) {
            try {
                return (String) ReflectUtils.invokeStaticMethod(Class.forName("android.os.SystemProperties"), "get", key);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                return "";
            }
        } else {
            throw new IllegalArgumentException("key.length > 31");
        }
    }

    public static boolean getBooleanProperty(String key) {
        if (key.length() <= 63) {
            try {
                // Boolean.FALSE is the default SystemProperties.getBoolean returns when the
                // property is unset or not a boolean.
                return ((Boolean) ReflectUtils.invokeStaticMethod(Class.forName("android.os.SystemProperties"), "getBoolean", key, Boolean.FALSE)).booleanValue();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            throw new IllegalArgumentException("key.length > 63");
        }
    }

    public static String getPropertyOrDefault(String key, String defaultValue) {
        if (key.length() > 31) {
            throw new IllegalArgumentException("key.length > 31");
        } else {
            try {
                String value = (String) ReflectUtils.invokeStaticMethod(Class.forName("android.os.SystemProperties"), "get", key);
                // An unset property comes back as an empty string, so an unset key with default
                // "1" returns "1"; a null result also yields the default.
                return (value == null || value.length() == 0) ? defaultValue : value;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                return defaultValue;
            }
        }
    }
}
