/*
 * Runs a supplier through TaskScheduler and hands its result to a consumer on the main-thread
 * handler, or passes any thrown error to an error consumer. Build an instance with create, which
 * sets the supplier, before calling runInBackground.
 */
package com.miui.personalassistant.utils;

import android.os.Handler;

import androidx.core.util.Consumer;
import androidx.core.util.Supplier;

import app.task2.TaskScheduler;

@Deprecated
public final class AsyncTaskRunner<T> {

    public Supplier<T> supplier;

    public static <T> AsyncTaskRunner<T> create(Supplier<T> supplier) {
        AsyncTaskRunner<T> asyncTaskRunner = new AsyncTaskRunner<>();
        asyncTaskRunner.supplier = supplier;
        return asyncTaskRunner;
    }

    public final void runInBackground(final Consumer<T> consumer,
                                      final Consumer<Throwable> errConsumer) {
        // Kind 0 selects the TaskRunnable branch that evaluates this runner's supplier.
        TaskRunnable task = new TaskRunnable(this, 0, consumer, errConsumer);
        Handler handler = MainThreadHandler.mainHandler;
        TaskScheduler.post(task);
    }
}
