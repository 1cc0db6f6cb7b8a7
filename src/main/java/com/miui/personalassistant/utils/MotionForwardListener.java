/*
 * Forwards every touch event on a view to a touch style and returns false, so the view still
 * handles the event itself.
 */
package com.miui.personalassistant.utils;

import android.view.MotionEvent;
import android.view.View;

import miuix.animation.ITouchStyle;

public final class MotionForwardListener implements View.OnTouchListener {

    public final ITouchStyle touchStyle;

    public MotionForwardListener(ITouchStyle touchStyle) {
        this.touchStyle = touchStyle;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        touchStyle.onMotionEvent(event);
        return false;
    }
}
