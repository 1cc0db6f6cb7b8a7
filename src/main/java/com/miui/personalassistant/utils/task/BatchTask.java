/*
 * Runs a list of Runnables at the same time on the shared pool from Task, then reports once on the
 * main-looper executor when every one has finished. Tasks are collected through the constructor or
 * chained add calls, and post then starts them. An empty list completes at once with a null
 * throwable.
 */
package com.miui.personalassistant.utils.task;

import com.miui.personalassistant.utils.PALog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

public class BatchTask extends Task {

    private static final String TAG = "Task.BatchTask";
    private final ArrayList<Runnable> tasks;

    /**
     * An explicit null array gives an empty list; the array is copied so later add calls do not
     * write into the caller's array.
     */
    public BatchTask(Runnable... tasks) {
        if (tasks == null) {
            this.tasks = new ArrayList<>();
        } else {
            this.tasks = new ArrayList<>(Arrays.asList(tasks));
        }
    }

    public BatchTask add(Runnable runnable) {
        this.tasks.add(runnable);
        return this;
    }

    public void post(Consumer<Throwable> consumer) {
        int size = tasks.size();

        CompletableFuture<?>[] cfArray = new CompletableFuture<?>[size];
        // A null element makes runAsync throw NullPointerException here, after earlier tasks have
        // already started.
        for (int i = 0; i < size; i++) {
            cfArray[i] = CompletableFuture.runAsync(tasks.get(i), executor);
        }

        // In both branches the throwable is null only if every task succeeded; otherwise it is a
        // CompletionException wrapping a task's failure.
        if (consumer == null) {
            CompletableFuture.allOf(cfArray).whenCompleteAsync((v, throwable) -> logFailure(v,throwable), mainExecutor);
        } else {
            CompletableFuture.allOf(cfArray).whenCompleteAsync((v, throwable) -> consumer.accept(throwable), mainExecutor);
        }
    }

    private static void logFailure(Void v, Throwable throwable) {
        if (throwable != null) {
            PALog.e(TAG, "BatchTask.run", throwable);
        }
    }
}
