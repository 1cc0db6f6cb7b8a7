package app.cardgroup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

/**
 * Listener of the old view of a change animation (it slides and fades out): on start the change of
 * the old holder is reported, at the end the view is reset (opaque, no offset), the holder leaves
 * changingHolders and the animator reports it finished, and all animations once none runs.
 */
public final class AnimateRemoveListener extends AnimatorListenerAdapter {
    public final SpringItemAnimator animator;
    public final SpringItemAnimator.ChangeInfo info;
    public final ViewPropertyAnimator animation;
    public final View view;

    public AnimateRemoveListener(SpringItemAnimator animator, SpringItemAnimator.ChangeInfo info, ViewPropertyAnimator animation, View view) {
        this.animator = animator;
        this.info = info;
        this.animation = animation;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator a) {
        animator.dispatchChangeStarting(info.oldHolder, true);
    }

    @Override
    public void onAnimationEnd(Animator a) {
        animation.setListener(null);
        view.setAlpha(1.0f);
        view.setTranslationX(0.0f);
        view.setTranslationY(0.0f);
        animator.dispatchChangeFinished(info.oldHolder, true);
        animator.changingHolders.remove(info.oldHolder);
        if (!animator.isRunning()) {
            animator.dispatchAnimationsFinished();
        }
    }
}
