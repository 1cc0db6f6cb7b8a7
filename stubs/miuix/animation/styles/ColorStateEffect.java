// Stand-in for miuix.animation.styles.ColorStateEffect: the fill color a drawable shows per view state.
package miuix.animation.styles;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;

public class ColorStateEffect {
    public interface ColorObserver {
        void onColorChanged(int color);
    }

    public int normalColor;
    public int pressedColor;
    public int hoveredColor;
    public int focusedColor;
    public int checkedColor;
    public int activatedColor;
    public int hoveredCheckedColor;
    public int disabledColor;

    private final ColorObserver mObserver;
    private boolean mEnableAnim = true;
    private int mColor;
    private int mTarget;
    private ValueAnimator mAnimator;

    public ColorStateEffect(ColorObserver observer) {
        mObserver = observer;
    }

    public void setEnableAnim(boolean enable) {
        mEnableAnim = enable;
    }

    public void initStates() {
        mTarget = normalColor;
        apply(normalColor);
    }

    /** Drawn by the owner's fill; the effect itself paints nothing. */
    public void draw(Canvas canvas) {
    }

    public int getStateColor() {
        return mColor;
    }

    public void jumpToCurrentState() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        apply(mTarget);
    }

    public boolean onStateChange(int[] state) {
        boolean enabled = false, pressed = false, hovered = false, focused = false, checked = false, activated = false;
        for (int s : state) {
            if (s == android.R.attr.state_enabled) enabled = true;
            else if (s == android.R.attr.state_pressed) pressed = true;
            else if (s == android.R.attr.state_hovered) hovered = true;
            else if (s == android.R.attr.state_focused) focused = true;
            else if (s == android.R.attr.state_checked) checked = true;
            else if (s == android.R.attr.state_activated) activated = true;
        }
        int target = !enabled ? disabledColor
                : pressed ? pressedColor
                : hovered && checked ? hoveredCheckedColor
                : hovered ? hoveredColor
                : focused ? focusedColor
                : checked ? checkedColor
                : activated ? activatedColor
                : normalColor;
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
            mAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), mColor, target);
            mAnimator.setDuration(150);
            mAnimator.addUpdateListener(a -> apply((Integer) a.getAnimatedValue()));
            mAnimator.start();
        }
        return true;
    }

    private void apply(int color) {
        mColor = color;
        mObserver.onColorChanged(color);
    }
}
