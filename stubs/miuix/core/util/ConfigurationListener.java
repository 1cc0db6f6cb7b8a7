// Stand-in for the miuix material border helper (reached as ConfigurationListener): a rounded border clip on a view.
package miuix.core.util;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

public class ConfigurationListener {
    public static void applyBorder(View view, final DragObject.Border border) {
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), border.radius);
            }
        });
        view.setClipToOutline(border.radius > 0);
    }

    public static void clearBorder(View view) {
        view.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
        view.setClipToOutline(false);
    }
}
