// Stand-in for the sign-in SDK's task runner as another version names it (task.AsyncTaskRunner):
// only the contract of the callback that gets a task's result.
package task;

public final class AsyncTaskRunner {
    public interface ResultCallback {
        void onResult(Object result);
    }
}
