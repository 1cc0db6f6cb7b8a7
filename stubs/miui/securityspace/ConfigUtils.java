// Stand-in for miui.securityspace.ConfigUtils: whether the phone offers a second app space (system property).
package miui.securityspace;

public class ConfigUtils {
    public static boolean isSupportXSpace() {
        return android.os.SystemProperties.getBoolean("persist.sys.xspace.support", false);
    }
}
