/*
 * Runs background work on thread pools that use a bounded queue of 100 tasks and a 5-second
 * keep-alive. A shared multi-thread pool is the default target of the one-argument static submit
 * helper. It is also the worker pool for a serial executor, which feeds it one task at a time in
 * submission order. submitTask and the executor-taking helper wrap tasks in BgRunnable so they run
 * at background priority.
 */
package com.miui.personalassistant.payment.async;

import java.util.ArrayDeque;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AsyncExecutor extends ThreadPoolExecutor {
    private static final int QUEUE_SIZE = 100;
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Gives between 2 and 4 core threads: 8 CPUs give min(7, 4) = 4, while 2 CPUs give min(1, 4) =
     * 1, which is raised to 2.
     */
    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    /**
     * For example, 8 CPUs allow up to 17 threads.
     */
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
    /**
     * Must stay below the size constants, because static fields initialize in textual order;
     * placed above them, the pool would be built with sizes of 0.
     */
    private static final AsyncExecutor THREAD_POOL_EXECUTOR = newMultiThreadExecutor();
    public static final Executor SERIAL_EXECUTOR;

    private static volatile AsyncExecutor sDefaultExecutor;

    static {
        // Lets even core threads exit after 5 idle seconds, so the shared pool holds no threads
        // while unused.
        THREAD_POOL_EXECUTOR.allowCoreThreadTimeOut(true);
        SERIAL_EXECUTOR = new SerialExecutor();
        sDefaultExecutor = THREAD_POOL_EXECUTOR;
    }

    public AsyncExecutor(int coreSize, int maxSize) {
        // Threads beyond the core size start only once the 100-slot queue is full. When the queue
        // is full and all maxSize threads are busy, the default rejection policy throws
        // RejectedExecutionException.
        super(coreSize, maxSize, 5, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(QUEUE_SIZE));
    }

    public Future<?> submitTask(Runnable runnable) {
        return super.submit(new BgRunnable(runnable));
    }

    public static AsyncExecutor newMultiThreadExecutor() {
        return new AsyncExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE);
    }

    public static AsyncExecutor newSingleThreadExecutor() {
        return new AsyncExecutor(1, 1);
    }

    public static Future<?> submitAsyncTask(Runnable task) {
        return sDefaultExecutor.submit(task);
    }

    public static Future<?> submitAsyncTask(Runnable task, Executor executor) {
        // A plain Executor returns no handle, so the task is wrapped in a FutureTask; its result
        // is always null, and the caller can cancel it or wait on it.
        if (executor == null) {
            throw new NullPointerException();
        }
        FutureTask<Object> futureTask = new FutureTask<Object>(new BgRunnable(task), null);
        executor.execute(futureTask);
        return futureTask;
    }

    /**
     * Wraps each task so that, when it finishes or throws, it hands the next queued task to the
     * shared pool. mActive is non-null while a task is dispatched, which keeps at most one task in
     * flight.
     */
    private static class SerialExecutor implements Executor {
        final ArrayDeque<Runnable> mTasks = new ArrayDeque<>();
        Runnable mActive;

        public synchronized void execute(final Runnable runnable) {
            mTasks.offer(new Runnable() {
                public void run() {
                    try {
                        runnable.run();
                    } finally {
                        scheduleNext();
                    }
                }
            });

            // Starts the chain only when idle; otherwise the running task's finally block picks
            // this task up.
            if (mActive == null) {
                scheduleNext();
            }
        }

        protected synchronized void scheduleNext() {
            // An empty queue sets mActive to null, which lets the next execute call restart
            // dispatch.
            if ((mActive = mTasks.poll()) != null) {
                THREAD_POOL_EXECUTOR.execute(mActive);
            }
        }
    }
}
