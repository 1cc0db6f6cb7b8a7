package com.miui.maml.util;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/** The single-thread executors MAML runs its local (alarm, file) tasks and its video tasks on. */
public final class ExecutorHelper {
    private static volatile ExecutorService localTaskExecutor;
    private static volatile ExecutorService videoTaskExecutor;

    private ExecutorHelper() {
    }

    public static Executor getLocalTaskExecutor() {
        if (localTaskExecutor == null) {
            synchronized (ExecutorHelper.class) {
                if (localTaskExecutor == null) {
                    localTaskExecutor = Executors.newSingleThreadExecutor(named("maml-local-task"));
                }
            }
        }
        return localTaskExecutor;
    }

    public static Executor getVideoTaskExecutor() {
        if (videoTaskExecutor == null) {
            synchronized (ExecutorHelper.class) {
                if (videoTaskExecutor == null) {
                    videoTaskExecutor = Executors.newSingleThreadExecutor(named("maml-video-task"));
                }
            }
        }
        return videoTaskExecutor;
    }

    private static ThreadFactory named(String name) {
        return runnable -> {
            Thread thread = new Thread(runnable, name);
            thread.setDaemon(true);
            return thread;
        };
    }
}
