// Stand-in for miui.os.Build: the platform's Build plus the vendor's build flavours, read from system properties.
package miui.os;

import java.util.Locale;

public class Build extends android.os.Build {
    private static final String MOD_DEVICE = SystemProperties.get("ro.product.mod_device", "");
    private static final String INCREMENTAL = android.os.Build.VERSION.INCREMENTAL == null ? "" : android.os.Build.VERSION.INCREMENTAL;

    public static final boolean IS_TABLET = SystemProperties.get("ro.build.characteristics", "").contains("tablet");
    public static final boolean IS_INTERNATIONAL_BUILD = MOD_DEVICE.endsWith("_global");
    public static final boolean IS_GLOBAL_BUILD = IS_INTERNATIONAL_BUILD;
    public static final boolean IS_ALPHA_BUILD = MOD_DEVICE.contains("_alpha");
    /** Development builds carry a dated version such as 24.3.15. */
    public static final boolean IS_DEVELOPMENT_VERSION = INCREMENTAL.matches("\\d+\\.\\d+\\.\\d+(-.*)?");
    /** Stable builds carry a version starting with V or OS. */
    public static final boolean IS_STABLE_VERSION = INCREMENTAL.startsWith("V") || INCREMENTAL.startsWith("OS");
    public static final boolean IS_CM_CUSTOMIZATION = "cm".equals(SystemProperties.get("ro.miui.cust_variant", ""));
    public static final boolean IS_CM_CUSTOMIZATION_TEST = "cm_test".equals(SystemProperties.get("ro.miui.cust_variant", ""));
    public static final boolean IS_DEBUGGABLE = SystemProperties.getInt("ro.debuggable", 0) == 1;

    /** The region the phone is set up for (two-letter code), else the locale's country. */
    public static String getRegion() {
        return SystemProperties.get("ro.miui.region", Locale.getDefault().getCountry());
    }

    /** 1 in the simplified (elder) mode, else 0. */
    public static int getUserMode() {
        return SystemProperties.getInt("persist.sys.user_mode", 0);
    }
}
