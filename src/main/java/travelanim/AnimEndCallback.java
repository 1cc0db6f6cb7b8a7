package travelanim;

import android.view.View;
import android.view.ViewGroup;

import java.util.Collection;

import functions.ActionCallback;

import miuix.animation.listener.TransitionListener;
import miuix.animation.listener.UpdateInfo;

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

    /** The animated "marginTop" value is the linked view's top margin as the animation runs. */
    @Override
    public final void onUpdate(Object toTag, Collection<UpdateInfo> updateList) {
        UpdateInfo marginTop = UpdateInfo.findByName(updateList, "marginTop");
        if (marginTop != null && animView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) animView.getLayoutParams();
            params.topMargin = marginTop.getIntValue();
            animView.setLayoutParams(params);
        }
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
