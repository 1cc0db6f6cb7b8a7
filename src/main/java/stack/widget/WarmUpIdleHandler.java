/*
 * Idle-time step of pool warm-up. When the main queue goes idle, it checks that the pool has not
 * been cleared since scheduling, then creates StackHostView instances until the pool reaches the
 * target size. It always returns false, so the queue drops it after one run. Its finally block
 * resets the pool's warming flag on every path so that warmUp can schedule again.
 */
package stack.widget;

import android.content.Context;
import android.os.MessageQueue;
import android.os.Trace;
import android.util.Log;

import com.miui.personalassistant.homepage.stack.StackHostView;

/**
 * 主线程 IdleHandler：在消息队列空闲时创建剩余 StackHostView。
 *
 * <p>epoch 与池不一致（{@link StackHostViewPool#clear()} 已调用）时直接取消。</p>
 */
public final class WarmUpIdleHandler implements MessageQueue.IdleHandler {

    private static final String TAG = "StackHostViewPool";

    public final StackHostViewPool pool;
    public final int epoch;
    public final int targetSize;
    public final Context context;

    public WarmUpIdleHandler(StackHostViewPool pool, int epoch, int targetSize, Context appContext) {
        this.pool = pool;
        this.epoch = epoch;
        this.targetSize = targetSize;
        this.context = appContext;
    }

    @Override
    public boolean queueIdle() {
        StackHostViewPool p = pool;
        Context ctx = context;
        Trace.beginSection("PA#Pool#warmUp.idle");
        try {
            // epoch 已变（clear 被调用）→ 取消
            if (epoch != p.epoch) {
                Log.i(TAG, "warmUp: canceled (epoch mismatch)");
                return false;
            }
            int current = p.views.size();
            // needed uses the pool size at run time, so views added in the meantime reduce the
            // work. With a target of 2 and one pooled view, one view is created.
            int needed = targetSize - current;
            if (needed <= 0) return false;

            long start = System.currentTimeMillis();
            int created = 0;
            while (created < needed) {
                try {
                    p.views.offer(new StackHostView(ctx));
                    created++;
                } catch (Throwable t) {
                    Log.e(TAG, "warmUp: create StackHostView failed at " + created, t);
                    break;
                }
            }
            Log.i(TAG, "warmUp done: poolSize=" + p.views.size() + " cost=" + (System.currentTimeMillis() - start) + "ms");
            return false; // 只执行一次，随后移除
        } finally {
            p.warming = false;
            Trace.endSection();
        }
    }
}
