package app.cardgroup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Listener of the fade-out that SpringItemAnimator.runPendingAnimations starts for a holder queued by
 * animateRemove (the animator keeps those in pendingAdditions and addingHolders): reports the
 * removal as started, and at the end puts the view back to opaque, reports the removal finished,
 * drops the holder from addingHolders and lets the animator report all animations finished once
 * none runs.
 */
public final class AddAnimatorListener extends AnimatorListenerAdapter {
    public final View view;
    public final ViewPropertyAnimator animation;
    public final RecyclerView.ViewHolder holder;
    public final SpringItemAnimator animator;

    public AddAnimatorListener(View view, ViewPropertyAnimator animation, RecyclerView.ViewHolder holder,
            SpringItemAnimator animator) {
        this.view = view;
        this.animation = animation;
        this.holder = holder;
        this.animator = animator;
    }

    @Override
    public void onAnimationStart(Animator a) {
        animator.dispatchRemoveStarting(holder);
    }

    @Override
    public void onAnimationEnd(Animator a) {
        animation.setListener(null);
        view.setAlpha(1.0f);
        animator.dispatchRemoveFinished(holder);
        animator.addingHolders.remove(holder);
        animator.dispatchIfIdle();
    }
}
