/*
 * Runs two suppliers in parallel on the shared pool and hands both results together to one
 * callback on the main-looper executor.
 */
package com.miui.personalassistant.utils.task;

import java.util.concurrent.CompletableFuture;
import java.util.function.BiConsumer;
import java.util.function.Supplier;

public class CombinedTask<T1, T2> extends Task {

    private Supplier<T1> supplier1;
    private Supplier<T2> supplier2;

    public CombinedTask(Supplier<T1> supplier1, Supplier<T2> supplier2) {
        this.supplier1 = supplier1;
        this.supplier2 = supplier2;
    }

    public void post(BiConsumer<T1, T2> consumer) {
        CompletableFuture<T1> cf1 = CompletableFuture.supplyAsync(supplier1, executor);
        CompletableFuture<T2> cf2 = CompletableFuture.supplyAsync(supplier2, executor);
        // The consumer runs only when both suppliers finish normally; if either throws, it is
        // skipped silently.
        cf1.thenAcceptBothAsync(cf2, consumer, mainExecutor);
    }
}
