package itemanimator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.recyclerview.widget.RecyclerView;

import app.cardgroup.SpringItemAnimator;

/**
 * Listener of a holder's fade-in: reports the add as started, leaves the view opaque when
 * cancelled, and at the end reports the add finished, drops the holder from the running list and
 * lets the animator report all animations finished once none runs.
 */
public final class AddAnimationListener extends AnimatorListenerAdapter {
    public final View view;
    public final ViewPropertyAnimator animation;
    public final RecyclerView.ViewHolder holder;
    public final SpringItemAnimator animator;

    public AddAnimationListener(View view, ViewPropertyAnimator animation, RecyclerView.ViewHolder holder,
            SpringItemAnimator animator) {
        this.view = view;
        this.animation = animation;
        this.holder = holder;
        this.animator = animator;
    }

    @Override
    public void onAnimationStart(Animator a) {
        animator.dispatchAddStarting(holder);
    }

    @Override
    public void onAnimationCancel(Animator a) {
        view.setAlpha(1.0f);
    }

    @Override
    public void onAnimationEnd(Animator a) {
        animation.setListener(null);
        animator.dispatchAddFinished(holder);
        animator.movingHolders.remove(holder);
        animator.dispatchIfIdle();
    }
}
