/*
 * Removes one widget view from the container on whichever thread runs it. It sets removed[0] to
 * true only when removeWidget returns normally, and counts the latch down in every case.
 */
package ai.assistant;

import android.util.Log;
import android.view.View;

import com.miui.personalassistant.utils.AppLog2;
import com.miui.personalassistant.widget.WidgetContainer;

import java.util.concurrent.CountDownLatch;

/**
 * Runnable wrapper for executing remove widget on the main thread.
 */
public final class RemoveWidgetRunnable implements Runnable {
    public final WidgetContainer container;
    public final View view;
    /**
     * One-element array shared with the waiting thread; it keeps its prior value if removeWidget
     * throws.
     */
    public final boolean[] removed;
    public final CountDownLatch latch;

    public RemoveWidgetRunnable(WidgetContainer container, View view, boolean[] removed, CountDownLatch latch) {
        this.container = container;
        this.view = view;
        this.removed = removed;
        this.latch = latch;
    }

    @Override
    public final void run() {
        try {
            container.removeWidget(view);
            removed[0] = true;
        } catch (Exception e) {
            boolean debug = AppLog2.DEBUG;
            Log.e("IxnoVanHandler", "handleRemove: removeWidget on main thread failed", e);
        } finally {
            // Counting down in finally releases a thread blocked on the latch after either success
            // or failure.
            latch.countDown();
        }
    }
}
