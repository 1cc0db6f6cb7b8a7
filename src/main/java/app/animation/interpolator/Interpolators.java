package app.animation.interpolator;

import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

/**
 * Shared animation curves. STANDARD speeds up quickly and settles slowly (cubic bezier 0.4, 0, 0.2, 1).
 */
public final class Interpolators {
    public static final Interpolator STANDARD = new PathInterpolator(0.4f, 0.0f, 0.2f, 1.0f);

    private Interpolators() {
    }
}
