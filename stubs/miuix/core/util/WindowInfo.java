// Stand-in for miuix.core.util.WindowInfo: a window's size in pixels and dp.
package miuix.core.util;

import android.graphics.Point;

public class WindowInfo {
    public final Point windowSize = new Point();
    public final Point windowSizeDp = new Point();
    public float density;
}
