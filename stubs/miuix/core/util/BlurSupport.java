// Stand-in for miuix.core.util.BlurSupport: whether the phone blurs behind windows (platform property) and whether the user allows it.
package miuix.core.util;

import android.content.Context;
import android.provider.Settings;

public class BlurSupport {
    public static boolean isSupported() {
        return android.os.SystemProperties.getBoolean("ro.surface_flinger.supports_background_blur", false);
    }

    public static boolean isBlurEnabled(Context context) {
        return isSupported() && Settings.Global.getInt(context.getContentResolver(), "disable_window_blurs", 0) == 0;
    }
}
