/*
 * Supplies two executors. One posts runnables through a Handler onto the main thread's Looper. The
 * other is a background executor wrapping the given ExecutorService, and executeOnBackgroundThread
 * forwards to it.
 */
package app.executor;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

import app.concurrent.ExpressEntryComparator;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class DefaultTaskExecutor implements TaskExecutor {
    public final Executor mainHandlerExecutor;
    public final ExpressEntryComparator diskIoExecutor;
    /**
     * Bound to the main Looper, so posted work runs on the main thread whichever thread builds
     * this object.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DefaultTaskExecutor(@NonNull ExecutorService diskIOExecutor) {
        this.diskIoExecutor = new ExpressEntryComparator(diskIOExecutor);
        this.mainHandlerExecutor = new Executor() {
            @Override
            public final void execute(@NonNull Runnable command) {
                mainHandler.post(command);
            }
        };
    }

    public final void executeOnBackgroundThread(Runnable runnable) {
        this.diskIoExecutor.execute(runnable);
    }
}
