package app.reveal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.google.android.material.circularreveal.b_2;

/**
 * Forwards the animator's start to callback.a() and its end to callback.b(); other events are
 * ignored.
 */
public final class RevealAnimatorListener extends AnimatorListenerAdapter {
    public final b_2 callback;
    public RevealAnimatorListener(b_2 callback) {
        this.callback = callback;
    }
    @Override
    public final void onAnimationEnd(Animator animation) {
        callback.b();
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        callback.a();
    }}
