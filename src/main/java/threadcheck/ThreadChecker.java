package threadcheck;

import android.os.Looper;

/**
 * Guards work that blocks (a privacy request waits for its answer) from running on the main
 * thread.
 */
public final class ThreadChecker {
    private ThreadChecker() {
    }

    /** Throws IllegalStateException with the given message when called on the main thread. */
    public static void ensureNotMainThread(String message) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException(message);
        }
    }
}
