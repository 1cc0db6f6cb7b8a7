/*
 * Bridges the Android lifecycle of a BoomSparkAnimator's spark animator to that boom's
 * TransitionListener list. Start launches the fade, schedules the boom's removal from the layout
 * and fires onBegin. Cancel only sets a flag, which the end callback reads to choose between
 * onCancel and onComplete for every listener.
 */
package app.animation.haptic;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import java.util.ArrayList;

import miuix.animation.listener.TransitionListener;

/**
 * AnimatorListener for the spark animation — on start, begins fade and invalidates;
 * on end, dispatches to all TransitionListeners.
 */
public final class BoomAnimatorListener extends AnimatorListenerAdapter {
    public final BoomSparkAnimator boom;

    public BoomAnimatorListener(BoomSparkAnimator boom) {
        this.boom = boom;
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        // Android calls onAnimationCancel before onAnimationEnd, so this flag is what lets
        // onAnimationEnd report a cancel instead of a completion.
        boom.cancelled = true;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        ArrayList<TransitionListener> listeners = boom.listeners;
        if (boom.cancelled) {
            // Clearing running makes draw return false and lets BoomScaleUpdater start the boom
            // again.
            boom.running = false;
            for (int i = 0, size = listeners.size(); i < size; i++) {
                listeners.get(i).onCancel(BoomSparkAnimator.lock);
            }
        } else {
            boom.running = false;
            for (int i = 0, size = listeners.size(); i < size; i++) {
                listeners.get(i).onComplete(BoomSparkAnimator.lock);
            }
        }
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        boom.fadeAnimator.start();
        boom.layout.invalidate();
        // Once the fade is over the boom leaves the layout's spark list.
        boom.layout.postDelayed(() -> {
            // The 500 ms delay is 50 ms longer than the 450 ms fadeAnimator, so removal comes only
            // after the fade has run out.
            boom.layout.sparkDrawables.remove(boom);
            boom.layout.invalidate();
        }, 500L);
        ArrayList<TransitionListener> listeners = boom.listeners;
        for (int i = 0, size = listeners.size(); i < size; i++) {
            listeners.get(i).onBegin(BoomSparkAnimator.lock);
        }
    }
}
