/*
 * Passes every touch event on a view to an animation touch style without consuming it, leaving the
 * view's normal touch handling in place.
 */
package com.miui.personalassistant.utils;

import android.view.MotionEvent;
import android.view.View;

import miuix.animation.ITouchStyle;

public final class TouchStyleListener2 implements View.OnTouchListener {

    public final ITouchStyle touchStyle;

    public TouchStyleListener2(ITouchStyle iTouchStyle) {
        this.touchStyle = iTouchStyle;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        this.touchStyle.onMotionEvent(motionEvent);
        return false;
    }
}
