/*
 * Runs a ReorderWidgetsTask and hands its Boolean result back through slot zero of an array shared
 * with whoever made this runnable, then releases a latch so a thread waiting on it can read that
 * slot.
 */
package ai.assistant;

import android.util.Log;

import com.miui.personalassistant.utils.DebugLog;

import java.util.concurrent.CountDownLatch;

/**
 * 主线程任务执行 Runnable。
 *
 * <p>职责：
 * <ol>
 *   <li>在主线程执行 task.call()</li>
 *   <li>将结果写入 result[0]</li>
 *   <li>countDown latch</li>
 * </ol>
 */
public final class MainThreadTaskRunnable implements Runnable {
    public final boolean[] result;
    public final ReorderWidgetsTask task;
    public final CountDownLatch latch;

    public MainThreadTaskRunnable(boolean[] result, ReorderWidgetsTask task, CountDownLatch latch) {
        this.result = result;
        this.task = task;
        this.latch = latch;
    }

    @Override
    public final void run() {
        boolean[] resultArray = this.result;
        ReorderWidgetsTask task = this.task;
        CountDownLatch latch = this.latch;
        try {
            // Auto-unboxing stores the task's answer; if the task throws, the slot keeps whatever
            // value it held before.
            resultArray[0] = task.call();
        } catch (Exception e) {
            boolean DEBUG = DebugLog.DEBUG;
            Log.e("IxnoVanHandler", "runOnMainThreadWithTimeout: task failed", e);
        } finally {
            // Counting down in finally releases a waiter even when the task fails, so it is not
            // left blocked.
            latch.countDown();
        }
    }
}
