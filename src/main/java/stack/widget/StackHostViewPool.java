/*
 * Keeps a main-thread queue of prebuilt StackHostView instances. warmUp schedules a one-shot idle
 * handler that fills the queue up to the warm-up size, and the warming flag keeps only one such
 * handler pending at a time. clear detaches and drops every pooled view, then bumps epoch so a
 * handler scheduled before the clear does nothing when it runs.
 */
package stack.widget;

import android.content.Context;
import android.os.Looper;
import android.os.Trace;
import android.util.Log;

import androidx.annotation.MainThread;

import com.miui.personalassistant.homepage.stack.StackHostView;

import java.util.ArrayDeque;

/**
 * StackHostView 全局复用池，仅在主线程使用。
 */
public final class StackHostViewPool {

    private static final String TAG = "StackHostViewPool";

    /** 池的初始容量，也是预热数量的上限。 */
    static final int MAX_POOL_SIZE = 3;

    /** 预热数量，通过 {@link #warmUp(Context)} 触发。 */
    public static final int WARM_UP_SIZE = 2;

    public static final class InstanceHolder {
        public static final StackHostViewPool INSTANCE = new StackHostViewPool();
    }

    public final ArrayDeque<StackHostView> views = new ArrayDeque<>(MAX_POOL_SIZE);
    /** 避免重复预热：true 时 warmUp 直接返回。主线程顺序使用，无需 volatile。 */
    public boolean warming = false;

    /**
     * epoch 计数器：每次 {@link #clear()} 递增，使进行中的 IdleHandler 自动取消。
     * 主线程顺序使用，无需 volatile。
     */
    public int epoch = 0;

    /**
     * 预热：在主线程空闲时把池补到 {@link #WARM_UP_SIZE} 个实例。已在预热或数量已足时不做处理。
     */
    @MainThread
    public void warmUp(Context context) {
        if (context == null) return;
        // min(2, 3) gives a target of 2, so a pool already holding two views skips scheduling.
        int target = Math.min(WARM_UP_SIZE, MAX_POOL_SIZE);
        if (views.size() >= target) return;
        if (warming) return;
        warming = true;

        // The application context is kept rather than the caller's, so the pooled views do not
        // reference a context that may be short-lived.
        Context appContext = context.getApplicationContext();
        int epochSnapshot = epoch;

        // 主线程空闲时创建 view；clear() 递增 epoch 后自动取消
        Looper.myQueue().addIdleHandler(new WarmUpIdleHandler(
                this, epochSnapshot, target, appContext));
    }

    /**
     * 清空池：逐个 {@link StackHostView#detachForRecycle 解绑} 后丢弃。
     */
    @MainThread
    public void clear() {
        ArrayDeque<StackHostView> local = views;
        Trace.beginSection("PA#Pool#clear:" + local.size());
        try {
            StackHostView view;
            // A failed detach is logged and the loop continues, so one bad view cannot leave the
            // rest in the pool.
            while (!local.isEmpty() && (view = local.poll()) != null) {
                try {
                    view.detachForRecycle();
                } catch (Throwable t) {
                    Log.e(TAG, "clear: detachForRecycle failed", t);
                }
            }
            // 递增 epoch 使进行中的 IdleHandler 后续创建失效
            // 复位 warming，允许之后重新预热
            epoch++;
            warming = false;
        } finally {
            Trace.endSection();
        }
    }

}
