// Stand-in for miuix.core.util.WindowUtils: the current window's size, from the context's window metrics.
// getScreenSize: the screen's full size (the largest window the display allows).
package miuix.core.util;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class WindowUtils {
    public static WindowInfo getWindowInfo(Context context) {
        WindowInfo info = new WindowInfo();
        updateWindowInfo(context, info, null, false);
        return info;
    }

    /** Fills the info from the window's bounds (or the given size) and density. */
    public static void updateWindowInfo(Context context, WindowInfo info, Point size, boolean force) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        info.density = dm.density;
        if (size != null) {
            info.windowSize.set(size.x, size.y);
        } else {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Rect bounds = wm != null ? wm.getCurrentWindowMetrics().getBounds() : new Rect(0, 0, dm.widthPixels, dm.heightPixels);
            info.windowSize.set(bounds.width(), bounds.height());
        }
        info.windowSizeDp.set(Math.round(info.windowSize.x / dm.density), Math.round(info.windowSize.y / dm.density));
    }

    /** Writes the screen's full size in pixels into out (the display metrics without a window service). */
    public static void getScreenSize(Context context, Point out) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            Rect bounds = wm.getMaximumWindowMetrics().getBounds();
            out.set(bounds.width(), bounds.height());
        } else {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            out.set(dm.widthPixels, dm.heightPixels);
        }
    }
}
