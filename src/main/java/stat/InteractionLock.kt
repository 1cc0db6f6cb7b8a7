package stat

import android.os.SystemClock

/**
 * Holds back user interaction with the home page's cards for a while (during a card animation).
 */
object InteractionLock {

    @Volatile
    private var lockedUntil = 0L

    /** Locks interaction for [durationMs] from now; an earlier, longer lock is kept. */
    @JvmStatic
    fun lockFor(durationMs: Long) {
        val until = SystemClock.uptimeMillis() + durationMs
        if (until > lockedUntil) lockedUntil = until
    }

    @JvmStatic
    fun isLocked(): Boolean = SystemClock.uptimeMillis() < lockedUntil
}
