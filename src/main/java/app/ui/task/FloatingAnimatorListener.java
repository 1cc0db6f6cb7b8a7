/*
 * Finishes one floating animation. On end it unregisters the view's stored detach listener, then
 * runs the end action unless a cancel came first.
 */
package app.ui.task;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.miui.personalassistant.R;

public final class FloatingAnimatorListener extends AnimatorListenerAdapter {
    public final View view;
    public final Runnable endAction;
    public boolean cancelled = false;

    public FloatingAnimatorListener(View view, Runnable endAction) {
        this.view = view;
        this.endAction = endAction;
    }

    @Override public void onAnimationCancel(Animator animation) {
        cancelled = true;
    }

    @Override public void onAnimationEnd(Animator animation) {
        View v = view;
        Object tag = v.getTag(R.id.floating_animator_detach_listener_tag);
        if (tag instanceof View.OnAttachStateChangeListener) {
            v.removeOnAttachStateChangeListener((View.OnAttachStateChangeListener) tag);
            v.setTag(R.id.floating_animator_detach_listener_tag, null);
        }
        // A cancel is always followed by an end callback. The flag set in onAnimationCancel is
        // therefore what stops a replaced or detached run from resetting state or clearing the
        // background.
        if (!cancelled && endAction != null) {
            endAction.run();
        }
    }
}
