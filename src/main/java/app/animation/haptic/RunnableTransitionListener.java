/*
 * Runs one callback whether the boom completes or is cancelled, since BoomAnimatorListener sends
 * each listener one of onComplete or onCancel per end; a null callback throws at that point.
 */
package app.animation.haptic;

import miuix.animation.listener.TransitionListener;

/**
 * TransitionListener that just runs a Runnable on cancel or complete.
 */
public final class RunnableTransitionListener extends TransitionListener {
    public final Runnable callback;

    public RunnableTransitionListener(Runnable callback) {
        this.callback = callback;
    }

    @Override
    public final void onCancel(Object toTag) {
        callback.run();
    }

    @Override
    public final void onComplete(Object toTag) {
        callback.run();
    }
}
