// Stand-in for miuix.core.util.ShadowHelper: a view shadow drawn by the platform (elevation with a shadow color).
package miuix.core.util;

import android.view.View;

public class ShadowHelper {
    /** Whether shadows can be colored (API 28+). */
    public static final boolean supported = android.os.Build.VERSION.SDK_INT >= 28;

    public static void setShadow(View view, int color, int mode, float offsetY, float radius) {
        view.setOutlineAmbientShadowColor(color);
        view.setOutlineSpotShadowColor(color);
        view.setElevation(radius);
        view.setTranslationZ(offsetY);
    }

    public static void clearShadow(View view) {
        view.setElevation(0f);
        view.setTranslationZ(0f);
    }

    public static void applyStyle(View view, MaterialStyle.StateStyle style) {
        setShadow(view, style.shadowColor, 0, style.shadowOffsetY, style.shadowRadius);
    }
}
