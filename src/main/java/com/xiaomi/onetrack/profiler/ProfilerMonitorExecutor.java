/*
 * Runs profiler tasks one at a time on a single lazily created background thread. The pool is
 * built on first use with double-checked locking over a volatile field. Its queue is bounded, and
 * extra tasks are dropped without error. addExceedDiscardEventInfo skips null or empty maps and
 * otherwise wraps the map in ExceedDiscardEventRunnable for this queue.
 */
package com.xiaomi.onetrack.profiler;

import com.xiaomi.onetrack.util.Log2;

import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ProfilerMonitorExecutor {
    private static final String TAG = "ProfilerMonitorExecutor";

    /**
     * 存储队列最大个数
     */
    public static final int MAX_QUEUE_SIZE = 100000; // 队列缓存支持最大个数

    /**
     * 空闲线程keep存活时间。单位：s
     */
    private static final long keepAliveSeconds = 60;
    private static volatile ThreadPoolExecutor executor;
    private static String threadName = "ot_profiler_monitor";

    public static String getThreadName() {
        return threadName;
    }

    /**
     * The volatile field plus the second null check inside the lock mean concurrent first callers
     * build only one pool.
     */
    private static void ensureExecutor() {
        if (executor == null) {
            synchronized (ProfilerMonitorExecutor.class) {
                if (executor == null) {
                    // One core and one maximum thread keep tasks in submission order.
                    // DiscardPolicy silently drops a task once 100000 are already queued.
                    executor = new ThreadPoolExecutor(1, 1, keepAliveSeconds, TimeUnit.SECONDS,
                            new LinkedBlockingQueue<Runnable>(MAX_QUEUE_SIZE),
                            new ProfilerThreadFactory(),
                            new ThreadPoolExecutor.DiscardPolicy());
                    // Lets the only thread exit after 60 idle seconds. A new thread is created on
                    // the next submission.
                    executor.allowCoreThreadTimeOut(true);
                }
            }
        }
    }

    public static void execute(Runnable task) {
        ensureExecutor();
        // Tasks are accepted only while the pool is running. If it has been shut down, the task is
        // logged and dropped instead of being rejected with an exception.
        if (executor != null && !executor.isShutdown()) {
            executor.execute(task);
        } else {
            Log2.warn(TAG, "线程池已关闭，无法提交任务");
        }
    }

    /**
     * A null or empty map is logged and ignored, so no task is queued for it.
     */
    public static void addExceedDiscardEventInfo(Map<String, Long> info) {
        if (info == null || info.isEmpty()) {
            Log2.debug(TAG, "addExceedDiscardEventInfo is empty, skip it");
            return;
        }
        execute(new ExceedDiscardEventRunnable(info));
    }

}
