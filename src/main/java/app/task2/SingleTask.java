/*
 * Runs a supplier on a background pool and hands its result to a consumer through the handler that
 * TaskScheduler.newTask builds on the main looper.
 */
package app.task2;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ScheduledExecutorService;
import java.util.function.Consumer;
import java.util.function.Supplier;

public final class SingleTask<T> extends TaskScheduler {

    public Supplier<T> supplier;

    public SingleTask() {
    }

    /**
     * The executor, handler and supplier must all be set first, as newTask does; if the supplier
     * fails, the consumer is skipped and the error is only logged.
     */
    public void runAsync(Consumer<T> consumer) {
        SingleTaskCallback taskCallback = new SingleTaskCallback(consumer);
        ScheduledExecutorService localExecutor = executor;
        CompletableFuture future = CompletableFuture.supplyAsync(supplier, localExecutor);
        future.whenCompleteAsync(taskCallback, handler);
    }

}
