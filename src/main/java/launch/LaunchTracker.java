package launch;

import android.os.SystemClock;
import android.util.Log;

/**
 * Marks the end of the cold launch: PreInflateWidgetsTask reports it once the first widgets are
 * restored (or restoring failed). Later reports keep the first time.
 */
public final class LaunchTracker {

    public static final class Holder {
        public static final LaunchTracker INSTANCE = new LaunchTracker();
    }

    private volatile long finishedAt;

    public boolean isLaunchFinished() {
        return finishedAt != 0L;
    }

    public long getFinishedAt() {
        return finishedAt;
    }

    public synchronized void onLaunchFinished() {
        if (finishedAt != 0L) {
            return;
        }
        finishedAt = SystemClock.elapsedRealtime();
        Log.i("LaunchTracker", "launch finished at " + finishedAt);
    }
}
