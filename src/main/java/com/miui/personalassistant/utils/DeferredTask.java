/*
 * Runs a supplier on the TaskBase pool and hands its result, or whatever it threw, to callbacks
 * posted to the main handler.
 */
package com.miui.personalassistant.utils;

import android.os.Handler;

import androidx.core.util.Consumer;
import androidx.core.util.Supplier;

import app.task2.TaskBase;

@Deprecated
public final class DeferredTask<T> {

    /**
     * If this is null, the NullPointerException from get() is caught and reaches onError like any
     * other failure.
     */
    public Supplier<T> source;

    public static <T> DeferredTask<T> of(Supplier<T> supplier) {
        DeferredTask deferredTask = new DeferredTask<T>();
        deferredTask.source = supplier;
        return deferredTask;
    }

    /**
     * Each call schedules a fresh run of the supplier, and a null callback simply drops that
     * outcome.
     */
    public final void subscribe(Consumer<T> onSuccess, Consumer<Throwable> onError) {
        Handler mainHandler = MainHandler.mainHandler;
        // The supplier runs on the pool; its value, or what it threw, goes back on the main thread.
        Runnable task = () -> {
            try {
                T result = source.get();
                if (onSuccess != null) {
                    mainHandler.post(() -> onSuccess.accept(result));
                }
            } catch (Throwable t) {
                if (onError != null) {
                    mainHandler.post(() -> onError.accept(t));
                }
            }
        };
        TaskBase.execute(task);
    }
}
