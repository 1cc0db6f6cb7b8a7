/*
 * Reads Android system properties by reflectively calling the static get and getBoolean methods of
 * android.os.SystemProperties. Each method rejects an overlong key with IllegalArgumentException
 * before any reflection. If the class cannot be loaded, each prints the stack trace and falls back
 * to an empty string, the caller's default or false.
 */
package com.miui.personalassistant.utils;

public final class SystemProps {
    public static String getProperty(String key) {
        // Keys of up to 31 characters pass, while a 32-character key throws.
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

    public static String getPropertyOrDefault(String key, String def) {
        String ret;
        if (key.length() <= 31) {
            try {
                ret = (String) ReflectUtils.invokeStaticMethod(Class.forName("android.os.SystemProperties"), "get", key);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                ret = def;
            }
            // A null result and an empty result both count as missing, so an unset key, for which
            // get yields an empty string, returns def; for example, a call with default "on" gives
            // "on".
            boolean isEmpty = true;
            if (ret != null && ret.length() != 0) {
                isEmpty = false;
            }
            if (isEmpty) {
                return def;
            }
            return ret;
        }
        throw new IllegalArgumentException("key.length > 31");
    }

    public static boolean getBooleanProperty(String key) {
        // Boolean lookups allow keys of up to 63 characters, and Boolean.FALSE is passed as the
        // value getBoolean returns when the property is unset.
        if (key.length() <= 63) {
            try {
                return ((Boolean) ReflectUtils.invokeStaticMethod(Class.forName("android.os.SystemProperties"), "getBoolean", key, Boolean.FALSE)).booleanValue();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            throw new IllegalArgumentException("key.length > 63");
        }
    }
}
