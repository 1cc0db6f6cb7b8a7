/*
 * Animation listener for a card view that logs completion and, while ViewAnimUtils.enabled is set,
 * pins the card to a stored translation and alpha on each update. The pinning calls setTo on a
 * state named windowHideReset, which moves the view straight to those values instead of animating
 * toward them.
 */
package com.miui.personalassistant.utils;

import android.util.Log;
import android.view.View;

import java.util.Collection;

import miuix.animation.Folme;
import miuix.animation.controller.AnimState;
import miuix.animation.listener.TransitionListener;
import miuix.animation.listener.UpdateInfo;
import miuix.animation.property.ViewProperty;

public final class ScrollAnimationListener extends TransitionListener {

    public final View cardView;
    public final float translationX;
    public final float alpha;

    public ScrollAnimationListener(View cardView, float targetX, float targetAlpha) {
        this.cardView = cardView;
        this.translationX = targetX;
        this.alpha = targetAlpha;
    }

    @Override
    public final void onComplete(Object toTag) {
        String message = " onComplete  ,cardView = " + this.cardView;
        boolean debugEnabled = DebugLog.debugEnabled;
        Log.i("scrollAnimation", message);
    }

    @Override
    public final void onUpdate(Object toTag, Collection<UpdateInfo> updateList) {
        // Runs on every update frame, so after each frame of the running transition the card is
        // reset to the stored values.
        if (ViewAnimUtils.enabled) {
            View view = this.cardView;
            String message = " onUpdate windowHide, setTo target, cardView = " + view;
            boolean debugEnabled = DebugLog.debugEnabled;
            Log.i("scrollAnimation", message);
            Folme.useAt(view).state().setTo(new AnimState("windowHideReset")
                    .add(ViewProperty.TRANSLATION_X, this.translationX)
                    .add(ViewProperty.ALPHA, this.alpha));
        }
    }
}
