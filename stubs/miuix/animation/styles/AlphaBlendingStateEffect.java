// Stand-in for miuix.animation.styles.AlphaBlendingStateEffect: the fill alpha a drawable shows per view state.
package miuix.animation.styles;

import android.animation.ValueAnimator;
import android.graphics.Canvas;

public class AlphaBlendingStateEffect {
    public interface AlphaObserver {
        void onAlphaChanged(float alpha);
    }

    public float normalAlpha;
    public float pressedAlpha;
    public float hoveredAlpha;
    public float focusedAlpha;
    public float checkedAlpha;
    public float activatedAlpha;
    public float hoveredCheckedAlpha;

    private final AlphaObserver mObserver;
    private boolean mEnableAnim = true;
    private float mAlpha;
    private float mTarget;
    private ValueAnimator mAnimator;

    public AlphaBlendingStateEffect(AlphaObserver observer) {
        mObserver = observer;
    }

    public void setEnableAnim(boolean enable) {
        mEnableAnim = enable;
    }

    public void initStates() {
        mTarget = normalAlpha;
        apply(normalAlpha);
    }

    /** Drawn by the owner's fill; the effect itself paints nothing. */
    public void draw(Canvas canvas) {
    }

    public void jumpToCurrentState() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        apply(mTarget);
    }

    public boolean onStateChange(int[] state) {
        boolean pressed = false, hovered = false, focused = false, checked = false, activated = false;
        for (int s : state) {
            if (s == android.R.attr.state_pressed) pressed = true;
            else if (s == android.R.attr.state_hovered) hovered = true;
            else if (s == android.R.attr.state_focused) focused = true;
            else if (s == android.R.attr.state_checked) checked = true;
            else if (s == android.R.attr.state_activated) activated = true;
        }
        float target = pressed ? pressedAlpha
                : hovered && checked ? hoveredCheckedAlpha
                : hovered ? hoveredAlpha
                : focused ? focusedAlpha
                : checked ? checkedAlpha
                : activated ? activatedAlpha
                : normalAlpha;
        if (target == mTarget) {
            return false;
        }
        mTarget = target;
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        if (!mEnableAnim) {
            apply(target);
        } else {
            mAnimator = ValueAnimator.ofFloat(mAlpha, target);
            mAnimator.setDuration(150);
            mAnimator.addUpdateListener(a -> apply((Float) a.getAnimatedValue()));
            mAnimator.start();
        }
        return true;
    }

    private void apply(float alpha) {
        mAlpha = alpha;
        mObserver.onAlphaChanged(alpha);
    }
}
