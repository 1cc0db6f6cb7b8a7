/*
 * Wraps a Callable so the calling thread is first lowered to Android background priority, then
 * delegates and passes back the wrapped callable's result or exception.
 */
package com.miui.personalassistant.payment.async;

import android.os.Process;

import java.util.concurrent.Callable;

public class BgCallable<V> implements Callable<V> {
    private final Callable<V> mCallable;

    public BgCallable(Callable<V> callable) {
        mCallable = callable;
    }

    @Override
    public V call() throws Exception {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        return mCallable.call();
    }
}
