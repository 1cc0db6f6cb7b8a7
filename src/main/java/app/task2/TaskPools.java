/*
 * Lazily creates one shared set of executors: a scheduled pool sized from the processor count for
 * general tasks, plus single-thread pools for widget, icon-decoding and refresh work, each of
 * which runs its tasks one at a time in submission order. The set is built on the first
 * getInstance call and then reused.
 */
package app.task2;

import android.util.SparseArray;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class TaskPools {

    public static volatile TaskPools instance;
    public static final int poolSize;
    public static final AtomicInteger threadCounter;

    public final ScheduledExecutorService scheduledPool;
    public final ExecutorService widgetPool;
    public final ExecutorService iconPool;
    public final ExecutorService refreshPool;

    static {
        int avaliableProcessorCount = Runtime.getRuntime().availableProcessors();
        // Two threads per processor plus one, e.g. 9 on a 4-processor device.
        poolSize = avaliableProcessorCount * 2 + 1;
        threadCounter = new AtomicInteger(1);
        SparseArray array = new SparseArray<>();
    }

    public TaskPools() {
        ThreadFactory personalTaskThreadFactory = new PersonalTaskThreadFactory();
        scheduledPool = Executors.newScheduledThreadPool(poolSize, personalTaskThreadFactory);
        widgetPool = Executors.newSingleThreadExecutor(new WidgetThreadFactory());
        iconPool = Executors.newSingleThreadExecutor(new IconDecodeThreadFactory());
        refreshPool = Executors.newSingleThreadExecutor(new RefreshThreadFactory());
    }

    public static TaskPools getInstance() {
        // Double-checked locking: volatile on instance makes the fully built object visible to
        // threads that skip the lock.
        if (instance == null) {
            synchronized (TaskPools.class) {
                if (instance == null) {
                    instance = new TaskPools();
                }
            }
        }
        return instance;
    }

}
