// Stand-in for miui.view.animation.QuadraticEaseInInterpolator: an easing curve.
package miui.view.animation;

import android.view.animation.Interpolator;

public class QuadraticEaseInInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float input) {
        return input * input;
    }
}
