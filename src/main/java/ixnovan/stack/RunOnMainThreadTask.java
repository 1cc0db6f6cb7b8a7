/*
 * Runs a ReorderWidgetsTask and stores its Boolean result in slot 0 of the caller's array, then
 * always counts the latch down.
 */
package ixnovan.stack;

import android.util.Log;

import com.miui.personalassistant.utils.DebugLog;

import java.util.concurrent.CountDownLatch;

public final class RunOnMainThreadTask implements Runnable {
    public final boolean[] result;
    public final ReorderWidgetsTask task;
    public final CountDownLatch latch;

    public RunOnMainThreadTask(boolean[] result, ReorderWidgetsTask reorderWidgetsTask, CountDownLatch countDownLatch) {
        this.result = result;
        this.task = reorderWidgetsTask;
        this.latch = countDownLatch;
    }

    @Override // java.lang.Runnable
    public final void run() {
        boolean[] result = this.result;
        ReorderWidgetsTask task = this.task;
        CountDownLatch countDownLatch = this.latch;
        try {
            // If call throws, the error is logged and result[0] keeps whatever it held.
            try {
                result[0] = ((Boolean) task.call()).booleanValue();
            } catch (Exception e) {
                boolean debugEnabled = DebugLog.debugEnabled;
                Log.e("IxnoVanHandler", "runOnMainThreadWithTimeout: task failed", e);
            }
        } finally {
            countDownLatch.countDown();
        }
    }
}
