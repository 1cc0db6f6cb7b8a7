package com.miui.launcher.overlay.server.pane;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

abstract class AnimationSuccessListener extends AnimatorListenerAdapter {

    private boolean mCancelled;

    public AnimationSuccessListener() {}

    @Override
    public void onAnimationCancel(Animator animation) {
        mCancelled = true;
    }

    /**
     * Final so subclasses react only through onAnimationSuccess. Each end callback of a run that was
     * not cancelled produces exactly one onAnimationSuccess call.
     */
    @Override
    public final void onAnimationEnd(Animator animation) {
        if (!mCancelled) {
            onAnimationSuccess();
        }
        mCancelled = false;
    }

    public abstract void onAnimationSuccess();
}
