/*
 * Adapts an Android Handler to the ExecutorService interface. execute runs a task at once when
 * called on the handler's own looper thread, and otherwise posts it to that looper's queue. The
 * submit and invokeAll methods inherited from AbstractExecutorService wrap tasks and route them
 * through execute. Lifecycle control is not supported: isShutdown and isTerminated report false,
 * and awaitTermination, shutdown and shutdownNow throw UnsupportedOperationException.
 */
package com.miui.personalassistant.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

public final class HandlerExecutorService extends AbstractExecutorService implements AutoCloseable {
    public final Handler handler;

    public HandlerExecutorService(Looper looper) {
        this.handler = new Handler(looper);
    }

    @Override
    @Deprecated
    public final boolean awaitTermination(long timeout, TimeUnit timeUnit) throws InterruptedException {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void close() {
        if ((AbstractExecutorService) this != ForkJoinPool.commonPool()) {
            shutdown();
            throw null;
        }
    }

    @Override
    public final void execute(Runnable runnable) {
        Handler handler = this.handler;
        // Running inline on the looper's own thread skips the queue, so such a task runs ahead of
        // anything already posted to this handler.
        if (handler.getLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    @Override
    public final boolean isShutdown() {
        return false;
    }

    @Override
    public final boolean isTerminated() {
        return false;
    }

    @Override
    @Deprecated
    public final void shutdown() {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public final List<Runnable> shutdownNow() {
        throw new UnsupportedOperationException();
    }
}
