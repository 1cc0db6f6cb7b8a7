/*
 * Hands one value from a producer to a waiting consumer through a queue of capacity one. offer
 * stores the value, and get blocks until a value arrives and then removes it.
 */
package com.miui.personalassistant.utils;

import android.util.Log;

import androidx.core.util.Supplier;

import java.util.concurrent.ArrayBlockingQueue;

public class BlockingTask<T> implements Supplier<T> {

    public final ArrayBlockingQueue<T> queue = new ArrayBlockingQueue<>(1);

    public final void offer(T t) {
        // If a value is already waiting, offer returns false and this value is dropped.
        queue.offer(t);
    }

    public T call() throws Exception {
        return get();
    }

    @Override
    public final T get() {
        try {
            return queue.take();
        } catch (InterruptedException e) {
            boolean debugEnabled = AppLogger.debugEnabled;
            Log.e("BlockingTask", "BlockingTask get interrupted", e);
            // An interrupted wait yields null, so callers cannot tell it apart from a null result.
            return null;
        }
    }
}
