/*
 * Gives static entry points onto the shared scheduled pool. execute runs a command on it directly.
 * newTask builds a SingleTask that uses the pool, a main-looper handler executor and the given
 * supplier.
 */
package app.task2;

import android.os.Looper;

import com.miui.personalassistant.utils.HandlerExecutor;
import com.miui.personalassistant.utils.HandlerExecutorService;

import java.util.concurrent.ScheduledExecutorService;
import java.util.function.Supplier;

public class TaskBase {
    public ScheduledExecutorService executor;
    public HandlerExecutor mainHandler;

    public static void execute(Runnable command) {
        // The first call creates the ExecutorHolder and its pools.
        ExecutorHolder.getInstance().scheduledPool.execute(command);
    }

    public static <T> SingleTask<T> newTask(Supplier<T> supplier) {
        SingleTask<T> task = new SingleTask<>();
        task.executor = ExecutorHolder.getInstance().scheduledPool;
        task.handler = new HandlerExecutorService(Looper.getMainLooper());
        task.supplier = supplier;
        return task;
    }
}
