package devicetype;

import android.content.Context;
import android.os.SystemProperties;

/**
 * The device's form factor as a number, from the same system properties the app's DeviceUtils
 * reads: 1 phone, 2 pad, 3 foldable (two displays side by side, multi-display type 2), 4 flip
 * (another multi-display type: a small outer display besides the main one).
 */
public final class DeviceTypeUtils {
    public static final int TYPE_PHONE = 1;
    public static final int TYPE_PAD = 2;
    public static final int TYPE_FOLDABLE = 3;
    public static final int TYPE_FLIP = 4;

    /** Widths below this many dp are taken as a tiny (outer) screen. */
    private static final int TINY_SCREEN_WIDTH_DP = 320;

    private DeviceTypeUtils() {
    }

    public static int getDeviceType() {
        if (SystemProperties.get("ro.build.characteristics", "").contains("tablet")) {
            return TYPE_PAD;
        }
        int multiDisplay = SystemProperties.getInt("persist.sys.muiltdisplay_type", 0);
        if (multiDisplay == 0) {
            return TYPE_PHONE;
        }
        return multiDisplay == 2 ? TYPE_FOLDABLE : TYPE_FLIP;
    }

    /** True while the context's display is the small screen (smallest width under 320dp). */
    public static boolean isTinyScreen(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp < TINY_SCREEN_WIDTH_DP;
    }
}
