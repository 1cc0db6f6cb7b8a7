/*
 * Decides whether a given motion event should be intercepted.
 */
package app.drag;

import android.view.MotionEvent;

public interface DragHandler {
    boolean onIntercept(MotionEvent obtain);
}
