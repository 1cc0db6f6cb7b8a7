// Stand-in for miuix.core.util.ShadowUtils: a shaped shadow on a view (platform elevation).
package miuix.core.util;

import android.view.View;

public class ShadowUtils {
    public static final boolean supported = ShadowHelper.supported;

    public static void apply(View view, Object shape, int mode, float inset, float padding) {
        view.setElevation(Math.max(inset, padding));
    }

    public static void reset(View view) {
        view.setElevation(0f);
    }
}
