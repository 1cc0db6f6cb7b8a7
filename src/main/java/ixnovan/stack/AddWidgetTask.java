/*
 * Runs container.addWidget(null, item) on whatever thread executes it and sets result[0] to true
 * only when that call returns normally. It then counts the latch down, so a thread blocked on the
 * latch can read result[0]. An exception is only logged and leaves result[0] as the caller set it.
 */
package ixnovan.stack;

import android.util.Log;

import com.miui.personalassistant.utils.DebugLog;
import com.miui.personalassistant.widget.WidgetContainer;
import com.miui.personalassistant.widget.entity.ItemInfo;

import java.util.concurrent.CountDownLatch;

/**
 * 主线程任务：向 {@link WidgetContainer} 中添加一个桌面小部件，
 * 结果写入 result[0]，完成后通过 latch 通知等待方。
 */
public final class AddWidgetTask implements Runnable {
    public final WidgetContainer container;
    public final ItemInfo item;
    public final boolean[] result;
    public final CountDownLatch latch;

    public AddWidgetTask(WidgetContainer container, ItemInfo item,
                          boolean[] result, CountDownLatch latch) {
        this.container = container;
        this.item = item;
        this.result = result;
        this.latch = latch;
    }

    @Override
    public final void run() {
        try {
            container.addWidget(null, item);
            result[0] = true;
        } catch (Exception e) {
            boolean debug = DebugLog.sDebug;
            Log.e("IxnoVanHandler", "handleAdd: addWidget on main thread failed", e);
        } finally {
            // This sits in finally so the waiting thread is released even when addWidget throws.
            latch.countDown();
        }
    }
}
