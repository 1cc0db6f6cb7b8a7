/*
 * Touch entry points for a pane controller. onInterceptTouchEvent decides whether to take a
 * gesture, and onTouchEvent receives its events afterward.
 */
package com.miui.launcher.overlay.server.pane;

import android.view.MotionEvent;

public interface TouchHandler {
    void onTouchEvent(MotionEvent motionEvent);
    boolean onInterceptTouchEvent(MotionEvent motionEvent);
}
