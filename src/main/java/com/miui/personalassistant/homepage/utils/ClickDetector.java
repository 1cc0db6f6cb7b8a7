/*
 * Detects a tap from MotionEvents. A down records time and position, and a move beyond the system
 * touch slop or any other action cancels. An up within 350 ms of a still-tracked down calls the
 * listener.
 */
package com.miui.personalassistant.homepage.utils;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public final class ClickDetector {

    public float downX;
    public float downY;
    public long downTime;

    public OnClickDetectListener listener;
    public final int touchSlop;

    public ClickDetector(Context context) {
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public final void handleTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // Action values 0, 1 and 2 are ACTION_DOWN, ACTION_UP and ACTION_MOVE.
        if (action == 0) {
            this.downTime = System.currentTimeMillis();
            this.downX = ev.getX();
            this.downY = ev.getY();
            return;
        }
        if (action == 1) {
            // downTime 0 marks no tracked press, such as after a cancel or a slop-exceeding move,
            // so the release is ignored.
            if (this.downTime == 0 || this.listener == null) {
                return;
            }
            // a click is a release within 350 ms of the press
            if (System.currentTimeMillis() - this.downTime < 350) {
                this.listener.onClickDetected();
            }
            this.downTime = 0L;
            this.downX = 0.0f;
            this.downY = 0.0f;
            return;
        }
        if (action != 2) {
            this.downTime = 0L;
            this.downX = 0.0f;
            this.downY = 0.0f;
            return;
        }
        // With a slop of 24 px, moving 30 px on either axis from the down point drops the press.
        if (Math.abs(ev.getX() - this.downX) >= this.touchSlop || Math.abs(ev.getY() - this.downY) >= this.touchSlop) {
            this.downTime = 0L;
            this.downX = 0.0f;
            this.downY = 0.0f;
        }
    }

    public interface OnClickDetectListener {
        void onClickDetected();
    }
}
