package app.memory;

import android.os.Build;
import android.util.Log;
import android.view.WindowManagerGlobal;

import app.task2.TaskBase;

import com.miui.personalassistant.utils.MainHandler;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public final class MemoryManager {
    public Reclaimer reclaimer;

    /**
     * Asks the window manager to trim memory, at a level that depends on whether the SDK is above
     * 33, then posts a reclaim task to the main handler. A failed trim is only logged, so the post
     * still happens.
     */
    public static void trimMemory(MemoryManager manager) {
        try {
            Log.i("MemoryUtils", "trimComplete");
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
                WindowManagerGlobal.getInstance().trimMemory(40);
            } else {
                WindowManagerGlobal.getInstance().trimMemory(80);
            }
        } catch (Exception e) {
            Log.e("MemoryUtils", "trimComplete", e);
        }
        MainHandler.post(new MemoryReclaimTask());
    }

    /**
     * Clears the running flag and interrupts the recorded thread before queuing a fresh
     * DispatchRunnable (kind 0), so an earlier reclaim is told to stop first.
     */
    public final void scheduleReclaim() {
        CancellableTask task = reclaimer;
        Log.w("MemoryManager", "schedule reclaimMemory");
        // Cancel possible running reclaim task
        task.running.set(false);
        task.cancelThread();
        TaskBase.execute(new DispatchRunnable(task, 0));
    }

    public final class Reclaimer extends CancellableTask {
        /** The manager whose trim the reclaim runs (DispatchRunnable kind 0 reads it). */
        public final MemoryManager memoryManager = MemoryManager.this;

        public Reclaimer() {
            running = new AtomicBoolean();
            thread = new AtomicReference<>();
        }
    }

    public static MemoryManager getInstance() {
        return SingletonHolder.instance;
    }

    /** The older pages' hook: trims when the system asks the process to. */
    public final void initialize(android.app.Application application) {
        application.registerComponentCallbacks(new android.content.ComponentCallbacks2() {
            @Override
            public void onTrimMemory(int level) {
                if (level >= TRIM_MEMORY_UI_HIDDEN) {
                    scheduleReclaim();
                }
            }

            @Override
            public void onConfigurationChanged(android.content.res.Configuration newConfig) {
            }

            @Override
            public void onLowMemory() {
                scheduleReclaim();
            }
        });
    }

    /** Entering the page stops a reclaim that is waiting to run. */
    public final void onEnterMinusOne() {
        reclaimer.running.set(false);
        reclaimer.cancelThread();
    }

    /** Leaving the page schedules a reclaim. */
    public final void onLeaveMinusOne() {
        scheduleReclaim();
    }

    /** Trims at once, while the page is still shown. */
    public static void trimForeground() {
        trimMemory(getInstance());
    }

    /** Schedules a reclaim for when the page is gone. */
    public static void trimBackground() {
        getInstance().scheduleReclaim();
    }

    /** The trim a scheduled reclaim runs after its wait. */
    public final void trimMemory2() {
        trimMemory(this);
    }

    public abstract class CancellableTask {
        public AtomicBoolean running;
        public AtomicReference<Thread> thread;

        /**
         * getAndSet(null) lets only one caller take the thread, so it is interrupted once; a
         * thread that is already interrupted is left alone.
         */
        public final void cancelThread() {
            Thread gThread = thread.getAndSet(null);
            if (gThread != null && !gThread.isInterrupted()) {
                Log.w("MemoryManager", "cancel Scheduled Thread " + gThread.getId());
                gThread.interrupt();
            }
        }
    }

    /**
     * reclaimer is assigned before instance is published, so instance never has a null reclaimer,
     * which scheduleReclaim depends on.
     */
    public static final class SingletonHolder {
        public static final MemoryManager instance;

        static {
            MemoryManager manager = new MemoryManager();
            manager.reclaimer = manager.new Reclaimer();
            instance = manager;
        }
    }
}
