package app.drag;

import android.view.MotionEvent;

/**
 * A listener the overlay window asks before it hands a touch event to its content; returning
 * true consumes the event.
 */
public interface InterceptTouchListener {
    boolean onIntercept(MotionEvent event);
}
