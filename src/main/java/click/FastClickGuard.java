package click;

import android.os.SystemClock;

/**
 * Drops a repeated tap: a click within the window of the last accepted one counts as fast.
 */
public final class FastClickGuard {
    private static final long WINDOW_MS = 500L;
    private static long lastClickTime;

    private FastClickGuard() {
    }

    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0L && now - lastClickTime < WINDOW_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
