// Stand-in for the sign-in SDK's task runner (taskrunner.AsyncTaskRunner): runs a task on a worker
// thread and hands its result to a callback on the main thread, unless the runner was cancelled.
package taskrunner;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AsyncTaskRunner<T> {
    public interface Task {
        Object run() throws Throwable;
    }

    public interface ResultCallback<T> {
        void onResult(T result);
    }

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private volatile boolean cancelled;

    @SuppressWarnings("unchecked")
    public AsyncTaskRunner<T> run(Task task, ResultCallback<T> callback) {
        Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            Object result;
            try {
                result = task.run();
            } catch (Throwable t) {
                result = null;
            }
            Object value = result;
            main.post(() -> {
                if (!cancelled && callback != null) {
                    callback.onResult((T) value);
                }
            });
        });
        return this;
    }

    public void cancel() {
        cancelled = true;
    }
}
