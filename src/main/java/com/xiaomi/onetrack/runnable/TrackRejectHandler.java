/*
 * Handles tasks that the primary track executor rejects: each one is logged and then dropped.
 */
package com.xiaomi.onetrack.runnable;

import com.xiaomi.onetrack.util.Log2;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

class TrackRejectHandler implements RejectedExecutionHandler {

    final TrackThreadManager owner;

    public TrackRejectHandler(TrackThreadManager owner) {
        this.owner = owner;
    }

    @Override
    public void rejectedExecution(java.lang.Runnable runnable, ThreadPoolExecutor trackThreadPoolExecutor) {
        // Nothing is thrown, so the caller's execute returns normally and the task is simply lost.
        Log2.d("TrackThreadManager", "track线程池队列满，超100W，丢弃任务");
    }
}
