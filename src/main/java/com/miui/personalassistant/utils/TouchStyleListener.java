/*
 * Forwards each touch event to a touch style and, on up or cancel, clears the target view's
 * foreground 100 ms later through a ViewResetRunnable of kind 0.
 */
package com.miui.personalassistant.utils;

import android.view.MotionEvent;
import android.view.View;

import miuix.animation.ITouchStyle;

public final class TouchStyleListener implements View.OnTouchListener {

    public final ITouchStyle touchStyle;
    public final View target;

    public TouchStyleListener(ITouchStyle touchStyle, View target) {
        this.touchStyle = touchStyle;
        this.target = target;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        ITouchStyle touchStyle = this.touchStyle;
        touchStyle.onMotionEvent(event);
        // Actions 1 and 3 are up and cancel; false is returned in every case, so the event is
        // never consumed.
        switch (event.getAction()) {
            case 1:
            case 3:
                this.target.postDelayed(new ViewResetRunnable(this.target, 0), 100);
                return false;
        }
        return false;
    }
}
