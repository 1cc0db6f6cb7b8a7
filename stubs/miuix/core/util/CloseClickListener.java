// Stand-in for the miuix shadow helper reached as CloseClickListener: a view shadow (elevation with a shadow color).
package miuix.core.util;

import android.view.View;

public class CloseClickListener {
    public static void setShadow(View view, int color, int mode, float offsetY, float radius) {
        ShadowHelper.setShadow(view, color, mode, offsetY, radius);
    }

    public static void applyShadow(View view, DragObject.Shadow shadow) {
        ShadowHelper.setShadow(view, shadow.color, 0, shadow.offsetY, shadow.radius);
    }

    public static void clearShadow(View view) {
        ShadowHelper.clearShadow(view);
    }
}
