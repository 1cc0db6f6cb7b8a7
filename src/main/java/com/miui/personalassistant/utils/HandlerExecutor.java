/*
 * Adapts a Handler bound to a given Looper into an ExecutorService, so submitted tasks run on that
 * looper's thread. execute runs a task inline when the caller is already on that thread, and
 * otherwise posts it to the handler's queue. The executor always reports that it is neither shut
 * down nor terminated. Its shutdown-style methods all throw UnsupportedOperationException, so its
 * lifetime follows the looper rather than this object.
 */
package com.miui.personalassistant.utils;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

public final class HandlerExecutor extends AbstractExecutorService implements AutoCloseable {
    public final Handler handler;

    public HandlerExecutor(Looper looper) {
        this.handler = new Handler(looper);
    }

    @Override
    public void execute(Runnable r) {
        Handler handler = this.handler;
        // On the looper's own thread, the task runs synchronously before execute returns, ahead of
        // any messages already queued; posting it would instead defer it until those messages
        // finish.
        if (handler.getLooper() == Looper.myLooper()) {
            r.run();
        } else {
            handler.post(r);
        }
    }

    @Override
    public boolean isShutdown() {
        return false;
    }

    @Override
    public boolean isTerminated() {
        return false;
    }

    @Override
    @Deprecated
    public void shutdown() {
        throw new UnsupportedOperationException();
    }

    @NonNull
    @Override
    @Deprecated
    public List<Runnable> shutdownNow() {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public boolean awaitTermination(long timeout, @NonNull TimeUnit unit) throws InterruptedException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void close() {
        // This instance is never the common pool, so close always goes on to shutdown, which
        // throws UnsupportedOperationException.
        if ((Object) this != ForkJoinPool.commonPool()) {
            shutdown();
        }
    }
}
