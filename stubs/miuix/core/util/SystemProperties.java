// Stand-in for miuix.core.util.SystemProperties: reads the platform's system properties.
package miuix.core.util;

public class SystemProperties {
    public static String get(String key) {
        return android.os.SystemProperties.get(key);
    }

    /** The value, or {@code def} (which may be null) when unset. */
    public static String get(String key, String def) {
        String v = android.os.SystemProperties.get(key);
        return v == null || v.isEmpty() ? def : v;
    }

    public static int getInt(String key, int def) {
        return android.os.SystemProperties.getInt(key, def);
    }
}
