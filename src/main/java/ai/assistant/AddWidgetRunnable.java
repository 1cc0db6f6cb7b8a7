/*
 * Runs a widget add on whichever thread executes it and reports back through shared state. It
 * calls addWidget with a null first argument, sets added[0] to true only when that call returns
 * normally, and always counts the latch down.
 */
package ai.assistant;

import android.util.Log;

import com.miui.personalassistant.utils.AppLog2;
import com.miui.personalassistant.widget.WidgetContainer;
import com.miui.personalassistant.widget.entity.ItemInfo;

import java.util.concurrent.CountDownLatch;

/**
 * Runnable wrapper for executing add widget on the main thread.
 */
public final class AddWidgetRunnable implements Runnable {
    public final WidgetContainer container;
    public final ItemInfo item;
    /**
     * One-element array shared with the waiting thread; it keeps its prior value if addWidget
     * throws.
     */
    public final boolean[] added;
    public final CountDownLatch latch;

    public AddWidgetRunnable(WidgetContainer container, ItemInfo item, boolean[] added, CountDownLatch latch) {
        this.container = container;
        this.item = item;
        this.added = added;
        this.latch = latch;
    }

    @Override
    public final void run() {
        try {
            container.addWidget(null, item);
            added[0] = true;
        } catch (Exception e) {
            boolean debug = AppLog2.DEBUG;
            Log.e("IxnoVanHandler", "handleAdd: addWidget on main thread failed", e);
        } finally {
            // Counting down in finally releases a thread blocked on the latch even when the add
            // failed, so that thread never waits forever on an exception here.
            latch.countDown();
        }
    }
}
