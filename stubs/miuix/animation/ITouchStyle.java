// Stand-in for miuix.animation.ITouchStyle: press feedback (scale and tint) of a view.
package miuix.animation;

import android.view.MotionEvent;
import android.view.View;

import miuix.animation.base.AnimConfig;

public interface ITouchStyle extends ICancelableStyle {
    enum TouchType {
        DOWN, UP
    }

    ITouchStyle setScale(float scale, TouchType... types);

    ITouchStyle setTint(float a, float r, float g, float b);

    ITouchStyle setTint(int color);

    ITouchStyle setTintMode(int mode);

    ITouchStyle setBackgroundColor(float a, float r, float g, float b);

    ITouchStyle clearTintColor();

    ITouchStyle setTouchRadius(float radius);

    void handleTouchOf(View view, AnimConfig... configs);

    void handleTouchOf(View view, View.OnClickListener click, AnimConfig... configs);

    void onMotionEvent(MotionEvent event);

    void touchDown(AnimConfig... configs);

    void touchUp(AnimConfig... configs);

    void setTouchDown();

    void setTouchUp();

    /** Stops the running press animation and forgets its state. */
    void clean();
}
