package com.miui.launcher.overlay.server.pane;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/** Starts and finishes a transition's collected listeners with its AnimatorSet. */
public final class AutoFinishListener extends AnimatorListenerAdapter {
    public final AutoFinishable animation;

    public AutoFinishListener(AutoFinishable animation) {
        this.animation = animation;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        for (AnimationListener listener : animation.listeners) {
            listener.onStart();
        }
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        for (AnimationListener listener : animation.listeners) {
            listener.onEnd();
        }
    }
}
