package travelanim;

import android.view.View;

import functions.ActionCallback;

import miuix.animation.listener.TransitionListener;

/**
 * Ends the travel card's link-view animation: the completion work runs once the margin animation
 * completes or is cancelled, as it does at once when no animation could start.
 */
public final class AnimEndCallback extends TransitionListener {
    public final ActionCallback callback;
    public final View animView;

    public AnimEndCallback(ActionCallback callback, View animView) {
        this.callback = callback;
        this.animView = animView;
    }

    @Override
    public final void onCancel(Object toTag) {
        callback.invoke();
    }

    @Override
    public final void onComplete(Object toTag) {
        callback.invoke();
    }
}
