// Stand-in for the MAML engine's com.miui.maml.util.SystemProperties: reads the platform's system
// properties.
package com.miui.maml.util;

public class SystemProperties {
    public static String get(String key, String def) {
        return android.os.SystemProperties.get(key, def);
    }

    public static int getInt(String key, int def) {
        return android.os.SystemProperties.getInt(key, def);
    }

    public static boolean getBoolean(String key, boolean def) {
        return android.os.SystemProperties.getBoolean(key, def);
    }
}
