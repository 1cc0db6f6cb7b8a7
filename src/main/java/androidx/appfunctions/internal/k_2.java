/*
 * Runs each task immediately on the calling thread, so execute returns only after the task
 * finishes.
 */
package androidx.appfunctions.internal;

import java.util.concurrent.Executor;

public final class k_2 implements Executor {
    @Override // java.util.concurrent.Executor
    public final void execute(Runnable runnable) {
        runnable.run();
    }
}
