package executor;

/**
 * Runs a short task off the caller's thread (a broadcast, a store write), on the background
 * threads of WorkExecutor.
 */
public final class TaskExecutor {
    private TaskExecutor() {
    }

    public static void execute(Runnable task) {
        WorkExecutor.execute(task);
    }
}
