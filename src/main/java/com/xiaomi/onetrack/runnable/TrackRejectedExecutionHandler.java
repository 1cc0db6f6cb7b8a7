/*
 * Rejection policy for a thread pool: a refused task is only logged. It is never run and never
 * reported to the submitter through an exception, so it is dropped.
 */
package com.xiaomi.onetrack.runnable;

import com.xiaomi.onetrack.util.Log2;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 线程池拒绝策略
 *
 */
final class TrackRejectedExecutionHandler implements RejectedExecutionHandler {
    private static final String TAG = "TrackThreadManager";

    public TrackRejectedExecutionHandler() {
    }

    @SuppressWarnings("NullableProblems")
    @Override
    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        Log2.info(TAG, "守护线程池队列满，超100W，丢弃任务");
    }
}
