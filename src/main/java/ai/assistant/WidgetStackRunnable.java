/*
 * Runs a stack callback, marks success in the shared result[0], and always counts down the latch
 * so a thread waiting on it is released.
 */
package ai.assistant;

import com.miui.personalassistant.homepage.cell.drag.DragSession;

import android.util.Log;

import java.util.concurrent.CountDownLatch;

/**
 * 执行回调，成功时置 result[0] 为 true，结束后通过 latch 通知等待的线程。
 */
public final class WidgetStackRunnable implements Runnable {
    public final DragSession.StackCallback callback;
    public final boolean[] result;
    public final String tag;
    public final CountDownLatch latch;
    public WidgetStackRunnable(DragSession.StackCallback callback, boolean[] result, String tag, CountDownLatch latch) {
        this.callback = callback; this.result = result; this.tag = tag; this.latch = latch;
    }
    @Override
    public final void run() {
        DragSession.StackCallback cb = callback;
        boolean[] res = result;
        String tagVal = tag;
        CountDownLatch l = latch;
        try {
            // result[0] is set only after run() returns normally, so on an exception it keeps its
            // prior value.
            cb.run(); res[0] = true;
        } catch (Exception e) {
            Log.e("IxnoVanStackHandler", tagVal + " on main thread failed", e);
        } finally {
            // Counting down in finally releases the waiter even when the callback throws.
            l.countDown();
        }
    }
}
