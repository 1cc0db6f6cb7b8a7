/*
 * Static entry points to the shared pools: newTask wraps a supplier as a SingleTask whose
 * completion is delivered through a handler on the main looper, and post runs a plain runnable on
 * the shared scheduled pool.
 */
package app.task2;

import android.os.Looper;

import com.miui.personalassistant.utils.HandlerExecutorService;

import java.util.concurrent.ScheduledExecutorService;
import java.util.function.Supplier;

public class TaskScheduler {

    public ScheduledExecutorService executor;

    public HandlerExecutorService handler;

    public static <T> SingleTask<T> newTask(Supplier<T> supplier) {
        SingleTask<T> taskScheduler = new SingleTask<>();
        TaskPools taskPool = TaskPools.getInstance();
        taskScheduler.executor = taskPool.scheduledPool;
        // Each task gets its own handler on the main looper, which SingleTask uses for the
        // completion callback.
        taskScheduler.handler = new HandlerExecutorService(Looper.getMainLooper());
        taskScheduler.supplier = supplier;
        return taskScheduler;
    }
    public static void post(Runnable runnable) {
        TaskPools taskPools = TaskPools.getInstance();
        taskPools.scheduledPool.execute(runnable);
    }

    /** The name most callers use for {@link #post}: runs the task on the shared pool. */
    public static void execute(Runnable runnable) {
        post(runnable);
    }

}
