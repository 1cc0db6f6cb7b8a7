/*
 * Runs background work through one lazily created instance. The constructor sizes a scheduled
 * thread pool from the process name and the CPU count. execute, schedule and submit all feed that
 * pool, but only submit records a Future under an integer id in a static map, so remove or
 * removeAll can cancel it later. executeInBgImmediately uses the RxJava io scheduler instead and
 * keeps its Disposable in a composite that removeAll clears.
 */
package com.miui.personalassistant.util;

import android.app.ActivityThread;
import android.util.SparseArray;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class AssistTaskManager {
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private static final int CORE_POOL_SIZE = 2 * CPU_COUNT + 1;
    private static volatile AssistTaskManager sManager;
    /**
     * Shared by thread naming and submit ids, so task ids are unique but not consecutive.
     */
    private static AtomicInteger idAtomicInteger = new AtomicInteger(1);
    private static final SparseArray<Future> taskList = new SparseArray<>();
    private ScheduledExecutorService pool;
    private CompositeDisposable mDisposables = new CompositeDisposable();

    public static AssistTaskManager getInstance() {
        // Double-checked locking: the volatile field makes the second check see a fully built
        // instance.
        if (sManager == null) {
            synchronized (AssistTaskManager.class) {
                if (sManager == null) {
                    sManager = new AssistTaskManager();
                }
            }
        }
        return sManager;
    }

    private AssistTaskManager() {
        String progName = ActivityThread.currentProcessName();
        // A process name containing "home" gets CPU_COUNT threads and any other gets 2 * CPU_COUNT
        // + 1; for example, 4 CPUs give 4 or 9 threads.
        if (progName.contains("home")) {
            // home process: background-priority threads
            pool = Executors.newScheduledThreadPool(CPU_COUNT, new ThreadFactory() {
                @Override
                public Thread newThread(final Runnable toRun) {
                    Runnable task = new Runnable() {
                        @Override
                        public void run() {
                            // setThreadPriority(int) changes the calling thread, so it runs inside
                            // the new thread before the pool's worker loop starts. This lowers the
                            // priority of each worker once.
                            android.os.Process.setThreadPriority(10);
                            toRun.run();
                        }
                    };
                    return new Thread(task, "AssistTask #" + idAtomicInteger.getAndIncrement());
                }
            });
        } else {
            // other processes
            pool = Executors.newScheduledThreadPool(CORE_POOL_SIZE, new ThreadFactory() {
                @Override
                public Thread newThread(Runnable runnable) {
                    return new Thread(runnable, "PersonalTask #" + idAtomicInteger.getAndIncrement());
                }
            });
        }
    }

    public void execute(Runnable runnable) {
        pool.execute(runnable);
    }

    public Disposable executeInBgImmediately(Runnable action) {
        // Subscribes on the io scheduler so the action runs off the main thread, and delivers the
        // completion signal on the main thread.
        Disposable disposable =  Completable.fromRunnable(action)
                .subscribeOn(Schedulers.io())  // 制定执行的线程为IO线程
                .observeOn(AndroidSchedulers.mainThread())  // 指定回调线程为主线程
                .subscribe();
        mDisposables.add(disposable);
        return disposable;
    }

    /**
     * The delay is in milliseconds. The returned future is not kept, so remove and removeAll
     * cannot cancel these tasks.
     */
    public void schedule(Runnable runnable, long delay) {
        pool.schedule(runnable, delay, TimeUnit.MILLISECONDS);
    }

    public int submit(Runnable runnable) {
        int taskId = idAtomicInteger.getAndIncrement();
        synchronized (taskList) {
            // Futures stay in the map after their task finishes until remove or removeAll drops
            // them.
            taskList.put(taskId, pool.submit(runnable));
        }
        return taskId;
    }

    public void remove(int taskId) {
        Future future;
        synchronized (taskList) {
            future = taskList.get(taskId);
            taskList.remove(taskId);
        }
        if (future != null) {
            // cancel(true) interrupts the task if it is already running.
            future.cancel(true);
        }
    }

    public void removeAll() {
        synchronized (taskList) {
            for (int i = 0; i < taskList.size(); i++) {
                // get task
                int taskId = taskList.keyAt(i);
                Future future = taskList.get(taskId);

                if (future == null || future.isDone()) {
                    continue;
                }

                // finish task
                future.cancel(false);
            }
            taskList.clear();
        }
        if (mDisposables != null) {
            // Clearing the composite disposes every Disposable added by executeInBgImmediately.
            mDisposables.clear();
        }
    }

    public void shutdown() {
        // Stops the pool from taking new work; tasks already queued still run.
        pool.shutdown();
    }
}
