/*
 * Owns the shared thread pools behind one lazily created instance: a scheduled pool sized from the
 * processor count and three single-thread executors for widget, icon and refresh work. Each pool
 * gets its own thread factory, so its threads carry a recognisable name.
 */
package app.task2;

import android.util.SparseArray;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class ExecutorHolder {

    public static volatile ExecutorHolder instance;
    public final ScheduledExecutorService scheduledPool;
    public final ExecutorService widgetExecutor;
    public final ExecutorService iconExecutor;
    public final ExecutorService refreshExecutor;
    /**
     * Example: with 4 processors this gives 4 * 2 + 1 = 9 core threads for the scheduled pool.
     */
    public static final int threadCount = Runtime.getRuntime().availableProcessors() * 2 + 1;
    /**
     * Static, so numbering continues across every PersonalThreadFactory and every holder: the
     * first thread is "PersonalTask #1", the next "#2", and so on.
     */
    public static final AtomicInteger threadNumber = new AtomicInteger(1);

    static {
        new SparseArray<>();
    }

    public static final class PersonalThreadFactory implements ThreadFactory {

        @Override
        public final Thread newThread(Runnable r) {
            return new Thread(r, "PersonalTask #" + threadNumber.getAndIncrement());
        }
    }

    public static final class WidgetThreadFactory implements ThreadFactory {

        @Override
        public final Thread newThread(Runnable r) {
            // All widget threads share one name; a single-thread executor runs at most one at a
            // time.
            return new Thread(r, "WidgetCoreThread");
        }
    }

    public static final class IconThreadFactory implements ThreadFactory {

        @Override
        public final Thread newThread(Runnable r) {
            return new Thread(r, "IconDecodeThread");
        }
    }

    /**
     * Double-checked locking on the volatile field, so concurrent first calls create only one
     * holder and one set of pools.
     */
    public static ExecutorHolder getInstance() {
        if (instance == null) {
            synchronized (ExecutorHolder.class) {
                if (instance == null) {
                    instance = new ExecutorHolder();
                }
            }
        }
        return instance;
    }

    /**
     * The constructor is public, so each direct call starts a separate set of pools.
     */
    public ExecutorHolder() {
        this.scheduledPool = Executors.newScheduledThreadPool(threadCount, new PersonalThreadFactory());
        this.widgetExecutor = Executors.newSingleThreadExecutor(new WidgetThreadFactory());
        this.iconExecutor = Executors.newSingleThreadExecutor(new IconThreadFactory());
        this.refreshExecutor = Executors.newSingleThreadExecutor(new RefreshThreadFactory());
    }
}
