// Stand-in for miuix.core.util.MaterialViewHelper: corner radius, paddings and material mode of a view, undoable.
package miuix.core.util;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

public class MaterialViewHelper {
    /** Rounds the view's corners (px); the kind is kept for future shapes. */
    public static void setCornerRadius(final int radius, int kind, View view) {
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
            }
        });
        view.setClipToOutline(true);
    }

    public static void resetCornerRadius(View view) {
        view.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
        view.setClipToOutline(false);
    }

    public static void setMaterialMode(int mode, View view) {
        ViewHelper.setMode(mode, view);
    }

    public static void setPaddings(View view, int mode, int[] paddings) {
        ViewHelper.applyPadding(view, mode, paddings);
    }

    public static void resetPaddings(View view) {
        ViewHelper.clearPadding(view);
    }
}
