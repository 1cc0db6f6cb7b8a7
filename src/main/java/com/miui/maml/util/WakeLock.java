/*
 * Wraps an Android partial wake lock (level 1) behind synchronized acquire and release calls. Each
 * call checks whether the lock is held first, so repeated acquires or releases collapse into a
 * single hold.
 */
package com.miui.maml.util;

import android.content.Context;
import android.os.PowerManager;

public class WakeLock {
    private static final String TAG = "MamlWakeLock";
    private PowerManager.WakeLock innerWakeLock;

    public WakeLock(Context context) {
        this(context, TAG);
    }

    private PowerManager.WakeLock createPartialInner(Context context, String wakeLockTag) {
        return context.getSystemService(PowerManager.class).newWakeLock(1, wakeLockTag);
    }

    public synchronized void acquire(long timeout) {
        MamlLog.d(TAG, "acquire inner :" + innerWakeLock.isHeld());
        // If the lock is already held, a later call neither extends the timeout nor adds a count.
        if (!innerWakeLock.isHeld()) {
            innerWakeLock.acquire(timeout);
        }
    }

    public synchronized void release() {
        MamlLog.d(TAG, "release  hold:" + innerWakeLock.isHeld());
        if (innerWakeLock.isHeld()) {
            innerWakeLock.release();
        }
    }

    private WakeLock(Context context, String wakeLockTag) {
        this.innerWakeLock = createPartialInner(context, wakeLockTag);
    }
}
