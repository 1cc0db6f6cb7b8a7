/*
 * Redraws the host's target view on every update of a physics animation, so each frame is drawn
 * with the newly animated value.
 */
package app.animation2;

import miuix.animation.physics.DynamicAnimation;

public final class InvalidateOnUpdateListener implements DynamicAnimation.OnAnimationUpdateListener {
    public final AnimatedView host;

    public InvalidateOnUpdateListener(AnimatedView host) {
        this.host = host;
    }

    @Override
    public final void onAnimationUpdate(DynamicAnimation animation, float value, float velocity) {
        host.targetView.invalidate();
    }
}
