// Stand-in for miuix.core.util.BlurUtils: clips a view to a material's rounded outline.
package miuix.core.util;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

public class BlurUtils {
    public static void applyOutline(View view, final Material.MaterialOutline outline) {
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline o) {
                o.setRoundRect(0, 0, v.getWidth(), v.getHeight(), outline.radius);
            }
        });
        view.setClipToOutline(true);
    }

    public static void clearOutline(View view) {
        view.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
        view.setClipToOutline(false);
    }
}
