/*
 * Forwards each touch event to the given touch style without consuming it, leaving the view's
 * normal touch handling intact.
 */
package com.miui.personalassistant.utils;

import android.view.MotionEvent;
import android.view.View;

import miuix.animation.ITouchStyle;

public final class SimpleTouchStyleListener implements View.OnTouchListener {

    public final ITouchStyle touchStyle;

    public SimpleTouchStyleListener(ITouchStyle touchStyle) {
        this.touchStyle = touchStyle;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        touchStyle.onMotionEvent(event);
        return false;
    }
}
