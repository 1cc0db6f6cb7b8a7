// Stand-in for the sign-in SDK's task runner (taskrunner.AsyncTaskRunner): the contracts of a task
// and of the callback that gets its result, and the cancel a pending runner takes (a cancelled
// runner hands no result on).
package taskrunner;

public final class AsyncTaskRunner<T> {
    public interface Task {
        Object run() throws Throwable;
    }

    public interface ResultCallback<T> {
        void onResult(T result);
    }

    private volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }
}
