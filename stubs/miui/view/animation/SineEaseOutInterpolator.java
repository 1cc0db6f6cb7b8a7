// Stand-in for miui.view.animation.SineEaseOutInterpolator: an easing curve.
package miui.view.animation;

import android.view.animation.Interpolator;

public class SineEaseOutInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float input) {
        return (float) Math.sin(input * Math.PI / 2);
    }
}
