/*
 * Adapts a MamlTransitionListener to the animation library's TransitionListener by passing begin,
 * update and complete events through. It drops its reference once a transition completes or is
 * cancelled, after which every callback does nothing.
 */
package com.miui.maml.folme;

import java.util.Collection;

import miuix.animation.listener.TransitionListener;
import miuix.animation.listener.UpdateInfo;

public class TransitionListenerWrapper extends TransitionListener {
    private MamlTransitionListener mTransitionListener;

    public TransitionListenerWrapper(MamlTransitionListener listener) {
        if (listener != null) {
            mTransitionListener = listener;
        }
    }

    public MamlTransitionListener getListener() {
        return mTransitionListener;
    }

    @Override
    public void onBegin(Object toTag) {
        // Reading through the getter means callbacks arriving after the reference is cleared see
        // null and skip.
        MamlTransitionListener listener = getListener();
        if (listener != null) {
            listener.onBegin(toTag);
        }
    }

    @Override
    public void onComplete(Object toTag) {
        MamlTransitionListener listener = getListener();
        if (listener != null) {
            listener.onComplete(toTag);
        }
        //Avoid holding listener
        mTransitionListener = null;
    }

    @Override
    public void onUpdate(Object toTag, Collection<UpdateInfo> updateList) {
        MamlTransitionListener listener = getListener();
        if (listener != null) {
            listener.onUpdate(toTag, updateList);
        }
    }

    @Override
    public void onCancel(Object toTag) {
        // Cancel is not forwarded to the wrapped listener; only the base-class handler runs.
        super.onCancel(toTag);
        //Cancel callback is ignored but avoid holding listener
        mTransitionListener = null;
    }
}
