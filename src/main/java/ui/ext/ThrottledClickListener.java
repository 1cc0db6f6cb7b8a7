package ui.ext;

import android.os.SystemClock;
import android.view.View;

import functions.ValueFunction;

/**
 * A click listener that throttles rapid-fire clicks by enforcing a minimum interval.
 * It also passes the view's ID to the callback.
 */
public final class ThrottledClickListener implements View.OnClickListener {
    public final int minIntervalMs;
    public final ValueFunction callback;
    public final View view; // The view whose ID is passed to the callback

     public ThrottledClickListener(final int minInterval, final View view, final ValueFunction callback) {
        this.minIntervalMs = minInterval;
        this.callback = callback;
        this.view = view;
    }

    /**
     * Throttles all clicks against a single shared time, not one per view or per listener.
     */
    @Override
     public final void onClick(View v) { // the id of the view captured at creation is passed on, not the clicked one
         final long currentTime = SystemClock.uptimeMillis();
        // lastClickTime is shared through ViewExtensionsKt. With a 500 ms interval, a tap 300 ms
        // after any accepted tap, on any listener using it, is dropped.
        if (currentTime - ViewExtensionsKt.getLastClickTime() >= minIntervalMs) {
            ViewExtensionsKt.setLastClickTime(SystemClock.uptimeMillis());
             final Integer viewId = view.getId();
            callback.invoke(viewId);
        }
    }
}
