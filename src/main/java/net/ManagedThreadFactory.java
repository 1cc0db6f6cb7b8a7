package net;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes the pool's numbered threads; an uncaught exception is printed by CrashLogHandler.
 */
public final class ManagedThreadFactory implements ThreadFactory {
    private final AtomicInteger count = new AtomicInteger(1);

    @Override
    public final Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "ManagedThreadPool-" + count.getAndIncrement());
        thread.setUncaughtExceptionHandler(new CrashLogHandler());
        return thread;
    }
}
