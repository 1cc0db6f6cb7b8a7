package com.miui.launcher.overlay.server.pane;

import android.view.InputDevice;
import android.view.MotionEvent;

/**
 * Turns nested scrolling from the pane's content into the drag gesture of the pane: the scrolled
 * distance becomes the moves of one synthetic touch gesture fed to the drag handler's detector.
 */
public final class ScrollController {
    public final SlidingPaneWindow window;
    public final PaneStateController controller;
    public final SwipeDetector swipeDetector;
    public boolean scrolling;
    public long scrollStartTime;
    public int scrollDeltaX;
    public int scrollDeltaY;

    public ScrollController(SlidingPaneWindow window, PaneStateController controller) {
        this.window = window;
        this.controller = controller;
        this.swipeDetector = controller.swipeDetector;
    }

    /** The content scrolled by dx, dy: the finger moved the other way. */
    public final void scrollBy(int dx, int dy) {
        if (!scrolling) {
            return;
        }
        scrollDeltaX -= dx;
        scrollDeltaY -= dy;
        updateScroll(MotionEvent.ACTION_MOVE, scrollDeltaX, scrollDeltaY, System.currentTimeMillis());
    }

    public final void updateScroll(int action, int x, int y, long time) {
        MotionEvent event = MotionEvent.obtain(scrollStartTime, time, action, x, y, 0);
        event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        swipeDetector.onTouchEvent(event);
        event.recycle();
    }
}
