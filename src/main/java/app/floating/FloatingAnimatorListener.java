/*
 * Finishes a floating transition for one view. On end it unregisters the cancel-on-detach listener
 * kept in the view's tag, then runs the end action unless the animation was canceled.
 */
package app.floating;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.miui.personalassistant.R;

public final class FloatingAnimatorListener extends AnimatorListenerAdapter {
    public final View target;
    public final Runnable endAction;
    public boolean canceled = false;

    public FloatingAnimatorListener(View view, Runnable runnable) {
        super();
        this.target = view;
        this.endAction = runnable;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
        this.canceled = true;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        Object tag = this.target.getTag(R.id.floating_animator_detach_listener_tag);
        if (tag instanceof View.OnAttachStateChangeListener) {
            this.target.removeOnAttachStateChangeListener((View.OnAttachStateChangeListener) tag);
            this.target.setTag(R.id.floating_animator_detach_listener_tag, null);
        }
        // Android calls onAnimationEnd after onAnimationCancel as well, so this flag stops an
        // interrupted transition from running its end action.
        if (!this.canceled && this.endAction != null) {
            this.endAction.run();
        }
    }
}
