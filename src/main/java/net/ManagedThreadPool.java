/*
 * Process-wide thread pool held in a static instance that is built during class initialization,
 * with a close that shuts it down and waits. getInstance builds it once with two core threads, a
 * maximum of processors plus one, a 30-second keep-alive, an unbounded queue, ManagedThreadFactory
 * and RejectedTaskHandler.
 */
package net;

import java.util.Objects;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ManagedThreadPool extends ThreadPoolExecutor implements AutoCloseable {
    /**
     * Must stay declared above instance: static fields initialize in order, and getInstance reads
     * this during class initialization, where a zero would make the constructor throw
     * IllegalArgumentException. Example: 8 processors give 9.
     */
    public static final int maxPoolSize = Runtime.getRuntime().availableProcessors() + 1;
    public static volatile ManagedThreadPool instance = getInstance();

    @Override
    public final void close() {
        if ((Object) this != ForkJoinPool.commonPool()) {
            boolean terminated = this.isTerminated();
            if (!terminated) {
                this.shutdown();

                int interruption = 0;

                // Wait for the running tasks; on the first interrupt, cancel what is left
                while (!terminated) {
                    try {
                        // Each wait is capped at one day and repeated until termination; after the
                        // first interrupt, later ones only restart the wait.
                        terminated = this.awaitTermination(1L, TimeUnit.DAYS);
                    } catch (InterruptedException e) {
                        if (0 == interruption) {
                            this.shutdownNow();
                            interruption = 1;
                        }
                    }
                }
                if (0 != interruption) {
                    // Restore the interrupt status
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    // Always fails with a NullPointerException
    public ManagedThreadPool() {
        super(0, 0, 0L, null, (BlockingQueue) Objects.requireNonNull(null));
    }

    public ManagedThreadPool(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue workQueue, ThreadFactory threadFactory, RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
    }

    public static ManagedThreadPool getInstance() {
        // Double-checked locking
        if (instance == null)
            synchronized (ManagedThreadPool.class) {
                if (instance == null) {
                    // Idle threads, core threads included, end after 30 seconds
                    instance = new ManagedThreadPool(2, maxPoolSize, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue(), new ManagedThreadFactory(), new RejectedTaskHandler());
                    instance.allowCoreThreadTimeOut(true);
                }
            }
        return instance;
    }
}
