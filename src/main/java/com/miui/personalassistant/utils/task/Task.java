package com.miui.personalassistant.utils.task;

import android.os.Looper;

import com.miui.personalassistant.utils.HandlerExecutorService;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.function.Supplier;

/**
 * Utils for submitting a Runnable task to execute on ScheduledExecutorService.
 * Link to {@link com.miui.personalassistant.utils.task.TaskManager#getInstance}
 */
public class Task {

    /**
     * Each instance reads the shared pool, so constructing any Task creates the TaskManager
     * singleton.
     */
    protected Executor executor = getPool();

    /**
     * Completion callbacks go through this executor, which is built on the main Looper.
     */
    protected Executor mainExecutor = new HandlerExecutorService(Looper.getMainLooper());

    /**
     * Submit a task to be executed some time later.
     * Link to {@link com.miui.personalassistant.utils.task.TaskManager#execute}
     * @param task runnable
     */
    public static void run(Runnable task){
        // No handle is returned, so the task cannot be cancelled or awaited.
        TaskManager.getInstance().execute(task);
    }

    /**
     * Schedule a task after a delay.
     * Link to {@link com.miui.personalassistant.utils.task.TaskManager#schedule}
     * @param runnable runnable
     * @param delayMills delay, in milliseconds
     */
    public static Future<?> submit(Runnable runnable, long delayMills) {
        // The returned Future is not tracked by TaskManager, so only the caller can cancel it.
        return TaskManager.getInstance().schedule(runnable, delayMills);
    }

    /**
     * Submits a Callable task for execution and returns a Future representing that task.
     * Link to {@link com.miui.personalassistant.utils.task.TaskManager#submit(Callable)}
     */
    public static <T> Future<T> submit(Callable<T> task) {
        return TaskManager.getInstance().submit(task);
    }

    public static BatchTask batch(Runnable... tasks) {
        return new BatchTask(tasks);
    }

    public static ScheduledExecutorService getPool() {
        return TaskManager.getInstance().getPool();
    }

    /**
     * The supplier does not run until post is called on the returned task.
     */
    public static <T> SingleTask<T> create(Supplier<T> supplier) {
        return new SingleTask<>(supplier);
    }
}
