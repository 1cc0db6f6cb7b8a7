/*
 * Darkens a view while it is pressed and forwards every touch event to a touch style. The darkened
 * view can differ from the view the listener is attached to, and the drawable comes from a second
 * view's resources.
 */
package com.miui.personalassistant.utils;

import android.view.MotionEvent;
import android.view.View;

import com.miui.personalassistant.R;

import miuix.animation.ITouchStyle;

public final class HighlightTouchListener implements View.OnTouchListener {

    public final View pressedView;
    public final View contextView;
    public final ITouchStyle touchStyle;

    public HighlightTouchListener(View enclosingView, View view, ITouchStyle iTouchStyle) {
        this.pressedView = enclosingView;
        this.contextView = view;
        this.touchStyle = iTouchStyle;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Actions 0, 1 and 3 are down, up and cancel; move events leave the foreground unchanged.
        switch (motionEvent.getAction()) {
            case 0:
                this.pressedView.setForeground(this.contextView.getContext().getResources().getDrawable(R.color.pa_black_8));
                break;
            case 1:
            case 3:
                this.pressedView.setForeground(null);
                break;
        }
        this.touchStyle.onMotionEvent(motionEvent);
        // Returning false leaves the event unconsumed, so the view's own handling still runs.
        return false;
    }
}
