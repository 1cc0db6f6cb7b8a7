package com.miui.launcher.overlay.server.pane;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

abstract class AnimationSuccessListener extends AnimatorListenerAdapter {

    public AnimationSuccessListener() {}

    @Override
    public void onAnimationCancel(Animator animation) {}

    /**
     * Final so subclasses react only through onSuccess. Each end callback produces exactly one
     * onSuccess call.
     */
    @Override
    public final void onAnimationEnd(Animator animation) {
        onSuccess();
    }

    public abstract void onSuccess();
}
