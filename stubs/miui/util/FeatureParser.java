// Stand-in for miui.util.FeatureParser: device feature flags, read from system properties (ro.feature.<name>).
package miui.util;

public class FeatureParser {
    public static boolean getBoolean(String name, boolean defaultValue) {
        return android.os.SystemProperties.getBoolean("ro.feature." + name, defaultValue);
    }
}
