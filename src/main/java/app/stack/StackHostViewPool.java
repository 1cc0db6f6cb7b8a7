/*
 * Main-thread pool of reusable StackHostView instances. release detaches a view and keeps it if
 * room remains, warmUp schedules an idle handler to prebuild views, and clear empties the pool.
 * The warmingUp flag allows at most one pending refill. The epoch counter lets clear cancel a
 * refill that is queued but not yet run.
 */
package app.stack;

import android.content.Context;
import android.os.Looper;
import android.os.Trace;
import android.util.Log;

import androidx.annotation.MainThread;

import com.miui.personalassistant.homepage.stack.StackHostView;

import java.util.ArrayDeque;

public final class StackHostViewPool {
    public final ArrayDeque idleViews = new ArrayDeque(3);
    // 标识当前是否已排了 idle handler 等待执行 warmUp
    public boolean warmingUp = false;
    // 代次。clear() 时自增，使已排队但未执行的 warmUp worker 自检后跳过执行
    public int epoch = 0;

    @MainThread
    public final void clear() {
        // Each polled view is detached for recycling. A failure is logged and the loop goes on, so
        // one bad view does not stop the pool from emptying.
        Trace.beginSection("PA#Pool#clear:" + this.idleViews.size());
        try {
            while (!this.idleViews.isEmpty()) {
                StackHostView view = (StackHostView)this.idleViews.poll();
                if (view != null) {
                    try {
                        view.detachForRecycle();
                    } catch (Throwable t) {
                        Log.e("StackHostViewPool", "clear: detachForRecycle failed", t);
                    }
                }
            }
            // Bumping epoch makes any already-queued PoolWarmUpHandler exit without building
            // views. Clearing warmingUp lets the next warmUp schedule afresh.
            this.epoch++;
            this.warmingUp = false;
        } finally {
            Trace.endSection();
        }
    }

    @MainThread
    public final void warmUp(Context context) {
        if (context == null) {
            return;
        }
        // The refill target is 2, one below the capacity of 3 that release enforces. Example: with
        // one idle view, the handler later builds one more.
        int poolSize = Math.min(2, 3);
        if (this.idleViews.size() < poolSize) {
            if (!this.warmingUp) {
                this.warmingUp = true;
                // Views are built later from the application context, not from the context passed
                // in.
                Context appCtx = context.getApplicationContext();
                int epochSnapshot = this.epoch;
                Looper.myQueue().addIdleHandler(new PoolWarmUpHandler(this, epochSnapshot, poolSize, appCtx));
            }
        }
    }

    /**
     * Takes back a view that left its stack. The pool keeps at most three views: a further view is
     * still detached, then dropped. A view whose detach fails is never pooled.
     */
    @MainThread
    public final void release(StackHostView view) {
        if (view == null) {
            return;
        }
        Trace.beginSection("PA#Pool#release");
        try {
            boolean detached = true;
            try {
                view.detachForRecycle();
            } catch (Throwable t) {
                Log.e("StackHostViewPool", "release: detachForRecycle failed", t);
                detached = false;
            }
            if (this.idleViews.size() >= 3) {
                Log.d("StackHostViewPool", "release: pool full, discard");
            } else if (detached) {
                this.idleViews.offer(view);
                Log.d("StackHostViewPool", "release: recycled, poolSize=" + this.idleViews.size());
            }
        } finally {
            Trace.endSection();
        }
    }

    /**
     * Holds the process-wide pool instance, created when InstanceHolder is first loaded.
     */
    public static final class InstanceHolder {
        public static final StackHostViewPool instance = new StackHostViewPool();
    }
}
