package ixnovan.stack;

import android.util.Log;
import android.view.View;

import com.miui.personalassistant.utils.DebugLog;
import com.miui.personalassistant.widget.WidgetContainer;

import java.util.concurrent.CountDownLatch;

/**
 * 主线程任务：从 {@link WidgetContainer} 中移除一个桌面小部件视图，
 * 结果写入 result[0]，完成后通过 latch 通知等待方。
 */
public final class RemoveWidgetTask implements Runnable {
    /**
     * The caller owns result and latch and reads result[0] only after the latch is released.
     */
    public final WidgetContainer container;
    public final View view;
    public final boolean[] result;
    public final CountDownLatch latch;

    public RemoveWidgetTask(WidgetContainer container, View view,
                             boolean[] result, CountDownLatch latch) {
        this.container = container;
        this.view = view;
        this.result = result;
        this.latch = latch;
    }

    @Override
    public final void run() {
        try {
            container.removeWidget(view);
            // This is set only when removeWidget returns normally. On an exception, result[0]
            // keeps the caller's initial value.
            result[0] = true;
        } catch (Exception e) {
            boolean debug = DebugLog.sDebug;
            Log.e("IxnoVanHandler", "handleRemove: removeWidget on main thread failed", e);
        } finally {
            // The countdown sits in finally so the waiter is never left blocked when removeWidget
            // throws.
            latch.countDown();
        }
    }
}
