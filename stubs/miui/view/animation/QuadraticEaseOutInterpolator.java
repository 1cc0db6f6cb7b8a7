// Stand-in for miui.view.animation.QuadraticEaseOutInterpolator: an easing curve.
package miui.view.animation;

import android.view.animation.Interpolator;

public class QuadraticEaseOutInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float input) {
        return -input * (input - 2);
    }
}
