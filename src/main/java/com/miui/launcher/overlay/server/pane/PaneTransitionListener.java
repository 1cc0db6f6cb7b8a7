/*
 * While a released drag settles, copies the "pane_drag" Folme value into the controller. Each
 * update writes the value to progress and to the current animation's play fraction, and completion
 * only logs.
 */
package com.miui.launcher.overlay.server.pane;

import android.util.Log;

import java.util.Collection;

import miuix.animation.listener.TransitionListener;
import miuix.animation.listener.UpdateInfo;

public final class PaneTransitionListener extends TransitionListener {
    public final PaneStateController controller;

    public PaneTransitionListener(PaneStateController paneStateController) {
        this.controller = paneStateController;
    }

    @Override // miuix.animation.listener.TransitionListener
    public final void onComplete(Object toTag) {
        super.onComplete(toTag);
        Log.i("Launcher.SlidingPaneState", "onComplete toTag：" + toTag);
    }

    @Override // miuix.animation.listener.TransitionListener
    public final void onUpdate(Object toTag, Collection<UpdateInfo> collection) {
        PaneStateController paneStateController = this.controller;
        // Updates are matched by the name of the current animation's property.
        UpdateInfo findByName = UpdateInfo.findByName(collection, paneStateController.currentAnimation.property.getName());
        // Updates that carry no value for that property are ignored.
        if (findByName == null) {
            return;
        }
        float floatValue = findByName.getFloatValue();
        paneStateController.progress = floatValue;
        ProgressAnimation.AnimationBuilder animationBuilder = paneStateController.currentAnimation;
        if (animationBuilder == null) {
            Log.d("Launcher.SlidingPaneState", "updateProgress mCurrentAnimation == null");
        } else {
            // Setting the play fraction moves the underlying state animation to match the Folme
            // value.
            animationBuilder.setPlayFraction(floatValue);
        }
    }
}
