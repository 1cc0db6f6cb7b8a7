/*
 * Adapts BlockingTask to Callable: call() returns the inherited get() result and passes on
 * anything it throws.
 */
package com.miui.personalassistant.utils;

import java.util.concurrent.Callable;

public class BlockingCallable<T> extends BlockingTask<T> implements Callable<T> {
    public T call() throws Exception {
        return get();
    }
}
