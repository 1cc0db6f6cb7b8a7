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

    /** A thread for work that must not wait behind background work (the engine's update tasks). */
    public static Thread newPriorityThread(Runnable runnable) {
        Thread thread = named("maml-priority").newThread(runnable);
        thread.setPriority(Thread.MAX_PRIORITY);
        return thread;
    }

    /** A thread for work that may wait (cache clean-up, palette extraction). */
    public static Thread newBackgroundThread(Runnable runnable) {
        Thread thread = named("maml-background").newThread(runnable);
        thread.setPriority(Thread.MIN_PRIORITY);
        return thread;
    }

    private static ThreadFactory named(String name) {
        return runnable -> {
            Thread thread = new Thread(runnable, name);
            thread.setDaemon(true);
            return thread;
        };
    }
}
