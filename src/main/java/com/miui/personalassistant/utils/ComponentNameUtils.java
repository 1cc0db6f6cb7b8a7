/*
 * Extracts parts of a flattened component string such as "com.a/.Main" through
 * ComponentName.unflattenFromString; each method returns null for empty input or when parsing
 * fails.
 */
package com.miui.personalassistant.utils;

import android.content.ComponentName;
import android.text.TextUtils;

public class ComponentNameUtils {
    public static String getPackageName(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        ComponentName component = ComponentName.unflattenFromString(packageName);
        return component != null ? component.getPackageName() : null;
    }

    public static String getClassName(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        ComponentName component = ComponentName.unflattenFromString(packageName);
        return component != null ? component.getClassName() : null;
    }

    public static String getShortClassName(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        ComponentName component = ComponentName.unflattenFromString(packageName);
        // For "com.a/.Main" the class name is "com.a.Main", and the short form drops the package
        // prefix, giving ".Main".
        return component != null ? component.getShortClassName() : null;
    }
}
