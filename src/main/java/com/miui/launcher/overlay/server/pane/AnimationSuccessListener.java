package com.miui.launcher.overlay.server.pane;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

abstract class AnimationSuccessListener extends AnimatorListenerAdapter {

    public AnimationSuccessListener() {}

    @Override
    public void onAnimationCancel(Animator animation) {}

    /**
     * Final so subclasses react only through onAnimationSuccess. Each end callback produces exactly
     * one onAnimationSuccess call.
     */
    @Override
    public final void onAnimationEnd(Animator animation) {
        onAnimationSuccess();
    }

    public abstract void onAnimationSuccess();
}
