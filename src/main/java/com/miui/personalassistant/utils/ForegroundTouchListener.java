/*
 * Shows a pressed-state foreground on one view while a touch is down, and forwards every touch
 * event to a touch style animation. The drawable is loaded through the resources of a second
 * view's context.
 */
package com.miui.personalassistant.utils;

import android.view.MotionEvent;
import android.view.View;

import com.miui.personalassistant.R;

import miuix.animation.ITouchStyle;

public final class ForegroundTouchListener implements View.OnTouchListener {

    public final View foregroundView;

    public final View contextView;
    public final ITouchStyle touchStyle;

    public ForegroundTouchListener(View view, View view2, ITouchStyle iTouchStyle) {
        this.foregroundView = view;
        this.contextView = view2;
        this.touchStyle = iTouchStyle;
    }

    /**
     * Action 0 (ACTION_DOWN) sets the overlay. Actions 1 (ACTION_UP) and 3 (ACTION_CANCEL) clear
     * it, and any other action leaves it as it is. Returning false leaves the event unconsumed.
     */
    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int actionMasked = motionEvent.getAction();
        if (actionMasked != 0) {
            if (actionMasked == 1 || actionMasked == 3) {
                this.foregroundView.setForeground(null);
            }
        } else {
            this.foregroundView.setForeground(this.contextView.getContext().getResources().getDrawable(R.color.pa_black_8));
        }
        this.touchStyle.onMotionEvent(motionEvent);
        return false;
    }
}
