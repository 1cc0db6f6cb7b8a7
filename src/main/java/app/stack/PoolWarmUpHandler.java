/*
 * Idle-time job that refills the stack host view pool. StackHostViewPool.warmUp posts it with the
 * pool's epoch at that moment and a target size. When the main thread goes idle, it creates views
 * until the idle queue reaches that size. Every exit clears the pool's warmingUp flag so a later
 * warmUp can schedule again, and returning false removes the handler after one run.
 */
package app.stack;

import android.content.Context;
import android.os.MessageQueue;
import android.os.Trace;
import android.util.Log;

import com.miui.personalassistant.homepage.stack.StackHostView;

public final class PoolWarmUpHandler implements MessageQueue.IdleHandler {
    public final StackHostViewPool pool;
    public final int epoch;
    public final int poolSize;
    public final Context context;

    public PoolWarmUpHandler(StackHostViewPool pool, int epoch, int poolSize, Context context) {
        this.pool     = pool;
        this.epoch    = epoch;
        this.poolSize = poolSize;
        this.context  = context;
    }

    @Override
    public final boolean queueIdle() {
        // 将 idle 时的补池工作分类为独立的 section
        StackHostViewPool pool = this.pool;

        Trace.beginSection("PA#Pool#warmUp.idle");
        try {
        // A clear() since scheduling has bumped the epoch, so the refill is skipped entirely.
        if (pool.epoch != epoch) {
            Log.i("StackHostViewPool", "warmUp: canceled (epoch mismatch)");
            return false;
        }
        int current = pool.idleViews.size();
        int need    = poolSize - current;
        if (need <= 0) {
            return false;
        }
        long start = System.currentTimeMillis();
        for (int i = 0; i < need; i++) {
            try {
                pool.idleViews.offer(new StackHostView(context));
            } catch (Throwable t) {
                Log.e("StackHostViewPool", "warmUp: create StackHostView failed at " + i, t);
                // A failed construction stops the loop, keeping the views already built.
                break;
            }
        }
        Log.i("StackHostViewPool", "warmUp done: poolSize=" + pool.idleViews.size()
                + " cost=" + (System.currentTimeMillis() - start) + "ms");
        return false;
        } finally {
            pool.warmingUp = false;
            Trace.endSection();
        }
    }
}
