/*
 * Holds shared state for voice worker threads: a singleton slot, a pool size of CPU count plus one
 * (8 cores give 9), and a thread counter starting at 1.
 */
package app.voice.util;

import android.util.SparseArray;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

public final class VoiceExecutorHolder {
    public static VoiceExecutorHolder INSTANCE;
    public static final int poolSize = Runtime.getRuntime().availableProcessors() + 1;
    public static final AtomicInteger threadCounter = new AtomicInteger(1);
    public ScheduledExecutorService scheduler;

    static {
        new SparseArray<>();
    }
}
