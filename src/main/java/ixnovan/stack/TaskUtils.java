package ixnovan.stack;

/**
 * Work handed to the main thread by the stack/card helpers.
 */
public final class TaskUtils {
    /** A piece of main-thread work that may throw; the caller that runs it reports the failure. */
    public interface ThrowingTask {
        void run() throws Exception;
    }

    private TaskUtils() {
    }
}
