// Stand-in for miuix.core.util.PerspectiveHelper: a 3D tilt of a view toward given points (camera distance and rotation).
package miuix.core.util;

import android.graphics.Point;
import android.view.View;

import java.util.ArrayList;

public class PerspectiveHelper {
    /** Applies a perspective of the given strength (degrees of tilt) around the first point. */
    public static void apply(View view, int value, ArrayList<Point> points) {
        view.setCameraDistance(8000 * view.getResources().getDisplayMetrics().density);
        if (points != null && !points.isEmpty()) {
            view.setPivotX(points.get(0).x);
            view.setPivotY(points.get(0).y);
        }
        view.setRotationX(value / 10f);
    }

    /** Updates an applied perspective; false when none was applied yet. */
    public static boolean tryUpdate(View view, int value, ArrayList<Point> points, int old) {
        if (view.getCameraDistance() <= 0 || view.getRotationX() == 0f && old != 0) {
            return false;
        }
        view.setRotationX(value / 10f);
        return view.getRotationX() != 0f || value == 0;
    }
}
