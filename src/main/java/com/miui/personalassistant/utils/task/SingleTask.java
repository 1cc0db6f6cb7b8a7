/*
 * Wraps one Supplier that runs on the shared pool, with its result delivered on the main-looper
 * executor, or pairs it with a second supplier through CombinedTask.
 */
package com.miui.personalassistant.utils.task;

import com.miui.personalassistant.utils.PALog;

import java.util.concurrent.CompletableFuture;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Supplier;

public class SingleTask<T> extends Task {

    private static final String TAG = "Task.SingleTask";
    private Supplier<T> supplier;

    public SingleTask(Supplier<T> supplier) {
        this.supplier = supplier;
    }

    /**
     * Only the supplier is handed over; this SingleTask itself is never posted.
     */
    public <T1> CombinedTask<T, T1> combine(Supplier<T1> supplier1) {
        return new CombinedTask<>(supplier, supplier1);
    }

    public void post(Consumer<T> consumer) {
        // Failures are logged and the consumer is skipped; a null result still reaches the
        // consumer.
        post((v, throwable) -> {
            if (throwable != null) {
                PALog.e(TAG, "post", throwable);
            } else {
                consumer.accept(v);
            }
        });
    }

    public void post(BiConsumer<T, Throwable> consumer) {
        CompletableFuture.supplyAsync(supplier, executor).whenCompleteAsync(consumer, mainExecutor);
    }
}
