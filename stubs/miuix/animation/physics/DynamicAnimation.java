// Stand-in for miuix.animation.physics.DynamicAnimation: its per-frame update callback.
package miuix.animation.physics;

public abstract class DynamicAnimation {
    public interface OnAnimationUpdateListener {
        void onAnimationUpdate(DynamicAnimation animation, float value, float velocity);
    }
}
