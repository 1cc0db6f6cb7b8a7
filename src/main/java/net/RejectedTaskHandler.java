/*
 * Rejection handler installed on the shared ManagedThreadPool, whose unbounded queue means
 * rejections there come mainly after shutdown.
 */
package net;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

public final class RejectedTaskHandler implements RejectedExecutionHandler {
    // Rejected tasks are silently discarded
    @Override
    public final void rejectedExecution(Runnable runnable, ThreadPoolExecutor threadPoolExecutor) {
        int size = ManagedThreadPool.maxPoolSize;
    }
}
