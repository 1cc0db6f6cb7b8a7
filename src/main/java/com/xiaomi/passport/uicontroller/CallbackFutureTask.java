/*
 * Wraps a Callable in a FutureTask that, once finished, posts itself to the main thread's looper
 * so a ResultCallback can read the outcome there through get(). The callback is held in an atomic
 * reference that cancel clears, so a cancelled task never reaches it.
 */
package com.xiaomi.passport.uicontroller;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicReference;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public final class CallbackFutureTask<T> extends FutureTask<T> {
    public final AtomicReference<ResultCallback<T>> callbackRef;

    public static abstract class ResultCallback<T> {
        public abstract void onResult(CallbackFutureTask<T> callbackFutureTask);
    }

    public CallbackFutureTask(Callable<T> callable, ResultCallback<T> resultCallback) {
        super(callable);
        this.callbackRef = new AtomicReference<>(resultCallback);
    }

    @Override
    public final boolean cancel(boolean z) {
        // Clearing the reference before cancelling also covers a done() post that is already
        // queued, because the posted runnable reads the reference only when it runs and skips
        // null.
        this.callbackRef.set(null);
        return super.cancel(z);
    }

    // Delivers the finished task to the callback on the main thread unless it was cancelled.
    @Override
    public final void done() {
        if (!isCancelled()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public final void run() {
                    ResultCallback resultCallback = (ResultCallback) CallbackFutureTask.this.callbackRef.get();
                    if (resultCallback != null) {
                        resultCallback.onResult(CallbackFutureTask.this);
                    }
                }
            });
        }
        super.done();
    }
}
