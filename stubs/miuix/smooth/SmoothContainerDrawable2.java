// Stand-in for miuix.smooth.SmoothContainerDrawable2: a rounded, filled container background.
package miuix.smooth;

import android.graphics.drawable.GradientDrawable;

public class SmoothContainerDrawable2 extends GradientDrawable {
    /** Rounds the container's corners to the given radius in pixels. */
    public void d(int radius) {
        setCornerRadius(radius);
    }
}
