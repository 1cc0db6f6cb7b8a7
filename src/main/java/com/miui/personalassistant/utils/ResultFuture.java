package com.miui.personalassistant.utils;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

/**
 * A result handed over between threads: the callback side sets it once, and call() blocks until
 * it is set, then returns it. Callers bound the wait (they run call() with a timeout).
 */
public final class ResultFuture<T> implements Callable<T>, ResultCallback {
    private final CountDownLatch latch = new CountDownLatch(1);
    private volatile T result;

    @SuppressWarnings("unchecked")
    @Override
    public void onResult(Object value) {
        // Only the first result counts.
        if (latch.getCount() == 0) {
            return;
        }
        result = (T) value;
        latch.countDown();
    }

    @Override
    public T call() throws InterruptedException {
        latch.await();
        return result;
    }
}
