package app.reveal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.google.android.material.circularreveal.CircularRevealWidget;

/**
 * Forwards the animator's start to callback.a() and its end to callback.destroyCircularRevealCache(); other events are
 * ignored.
 */
public final class RevealAnimatorListener extends AnimatorListenerAdapter {
    public final CircularRevealWidget callback;
    public RevealAnimatorListener(CircularRevealWidget callback) {
        this.callback = callback;
    }
    @Override
    public final void onAnimationEnd(Animator animation) {
        callback.destroyCircularRevealCache();
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        callback.buildCircularRevealCache();
    }}
