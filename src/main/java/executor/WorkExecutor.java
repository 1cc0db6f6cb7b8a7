package executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Background threads for work that must leave the main thread (a widget's update: network, then
 * database, then views). Tasks may run in parallel and finish in any order.
 */
public final class WorkExecutor {
    private static final AtomicInteger COUNT = new AtomicInteger();
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(
            Math.max(2, Runtime.getRuntime().availableProcessors() / 2), runnable -> {
                Thread thread = new Thread(runnable, "work-" + COUNT.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            });

    private WorkExecutor() {
    }

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }
}
