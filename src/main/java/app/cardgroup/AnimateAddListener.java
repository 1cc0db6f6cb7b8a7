package app.cardgroup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

/**
 * Listener of the new view of a change animation (it moves back and fades in): on start the change
 * of the new holder is reported, at the end the view is reset (opaque, no offset), the holder
 * leaves changingHolders and the animator reports it finished, and all animations once none runs.
 */
public final class AnimateAddListener extends AnimatorListenerAdapter {
    public final SpringItemAnimator animator;
    public final SpringItemAnimator.ChangeInfo info;
    public final ViewPropertyAnimator animation;
    public final View view;

    public AnimateAddListener(SpringItemAnimator animator, SpringItemAnimator.ChangeInfo info, ViewPropertyAnimator animation, View view) {
        this.animator = animator;
        this.info = info;
        this.animation = animation;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator a) {
        animator.dispatchChangeStarting(info.newHolder, false);
    }

    @Override
    public void onAnimationEnd(Animator a) {
        animation.setListener(null);
        view.setAlpha(1.0f);
        view.setTranslationX(0.0f);
        view.setTranslationY(0.0f);
        animator.dispatchChangeFinished(info.newHolder, false);
        animator.changingHolders.remove(info.newHolder);
        if (!animator.isRunning()) {
            animator.dispatchAnimationsFinished();
        }
    }
}
