/*
 * Holds static settings for a task pool. The pool size is one more than the processor count, and a
 * shared counter numbers the threads that VoiceThreadFactory creates.
 */
package voice.sdk;

import android.util.SparseArray;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

public final class VoiceExecutor {
    /**
     * For example, a device with 8 processors gets 9.
     */
    public static final int poolSize =  Runtime.getRuntime().availableProcessors() + 1;
    public static final AtomicInteger threadCounter = new AtomicInteger(1);
    public ScheduledExecutorService scheduler;
    public static VoiceExecutor instance;

    static {
        new SparseArray<>();
    }

}
