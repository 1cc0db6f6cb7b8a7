/*
 * Coordinates memory reclaim through one lazily built instance. Scheduling clears the running
 * flag, interrupts any thread recorded in the shared reclaim state, then posts a fresh ReclaimTask
 * for that state. trimMemory2 asks the window manager to trim at a level chosen by API version,
 * then posts a cleanup task to the main thread.
 */
package app.memory;

import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManagerGlobal;

import com.miui.personalassistant.homepage.utils.BloomStrokeUtil;
import com.miui.personalassistant.utils.AppLogger;
import com.miui.personalassistant.utils.MainThreadHandler;

import app.task2.TaskScheduler;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public final class MemoryReclaimer {

    public ReclaimState state;

    /**
     * The holder class is initialized on first access to instance and class initialization runs
     * once, so exactly one MemoryReclaimer is built, with its state already set.
     */
    public static final class InstanceHolder {
        public static final MemoryReclaimer instance;

        static {
            MemoryReclaimer manager = new MemoryReclaimer();
            manager.state = manager.new ReclaimState();
            instance = manager;
        }
    }

    public final class ReclaimState
            extends ScheduledReclaim {

        public ReclaimState() {
            this.running = new AtomicBoolean();
            this.thread = new AtomicReference<>();
        }

        public MemoryReclaimer getReclaimer() {
            return MemoryReclaimer.this;
        }
    }

    public abstract class ScheduledReclaim {

        public AtomicBoolean running;

        public AtomicReference<Thread> thread;

        /**
         * getAndSet(null) hands the recorded thread to one caller only, so concurrent cancels
         * interrupt it at most once and later calls see null and do nothing.
         */
        public final void cancel() {
            Thread t = this.thread.getAndSet(null);
            if (t != null) {
                if (!t.isInterrupted()) {
                    String msg = "cancel Scheduled Thread " + t.getId();
                    boolean debugEnabled = AppLogger.debugEnabled;
                    Log.w("MemoryManager", msg);

                    t.interrupt();
                }
            }
        }
    }

    public final void scheduleReclaim() {
        ScheduledReclaim reclaimState = this.state;
        reclaimState.getClass();
        boolean debugEnabled = AppLogger.debugEnabled;
        Log.w("MemoryManager", "schedule reclaimMemory");

        // running is reset before cancelling, and the new task receives this same state object, so
        // it shares the flag and thread slot with any earlier task.
        reclaimState.running.set(false);

        reclaimState.cancel();

        ReclaimTask task = new ReclaimTask(reclaimState, 0);
        Handler mainHandler = MainThreadHandler.mainHandler;
        TaskScheduler.post(task);
    }

    public static void trimMemory2(MemoryReclaimer reclaimer) {
        try {
            boolean debugEnabled = AppLogger.debugEnabled;
            Log.i("MemoryUtils", "trimComplete");

            if (Build.VERSION.SDK_INT > 33) {
                WindowManagerGlobal.getInstance().trimMemory(40);
            } else {
                WindowManagerGlobal.getInstance().trimMemory(80);
            }
        } catch (Exception e) {
            boolean debugEnabled = AppLogger.debugEnabled;
            Log.e("MemoryUtils", "trimComplete", e);
        }
        // The cleanup task is posted even when the trim call throws, because that exception is
        // caught above.
        int glassBloomState = BloomStrokeUtil.glassBloomState;
        MainThreadHandler.post(new MemoryCleanupTask());
    }
}
