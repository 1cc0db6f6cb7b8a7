/*
 * Holds an object weakly. Callers can demand it, getting a NullPointerException once it has been
 * collected, or run a consumer only while it is still reachable.
 */
package com.miui.personalassistant.utils;

import androidx.core.util.Consumer;

import java.lang.ref.WeakReference;

public class WeakRef<R> {
    private WeakReference<R> mRefR;

    public WeakRef(R r) {
        mRefR = new WeakReference<>(r);
    }

    public R nonNullRef() {
        R r = mRefR.get();
        if (r == null) {
            throw new NullPointerException("Reference is null");
        }

        return r;
    }

    public void runIfNonNull(Consumer<R> consumer) {
        // Reading the referent once into a local keeps it strongly reachable while the consumer
        // runs.
        R r = this.mRefR.get();
        if (r != null) {
            consumer.accept(r);
        }
    }
}
