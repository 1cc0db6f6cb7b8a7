/*
 * Lazy singleton that owns the one scheduled thread pool behind Task's static helpers and
 * executors. Runnables given to submit(Runnable) get an integer id kept in taskList. They can
 * later be cancelled one at a time through remove, or all together through removeAll. The other
 * entry points return a Future or nothing and are not tracked.
 */
package com.miui.personalassistant.utils.task;

import android.util.SparseArray;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Intended for internal use by  {@link com.miui.personalassistant.utils.task.Task}.
 * Don't use it.
 */
class TaskManager {

    /**
     * Volatile makes double-checked locking in getInstance show other threads a fully built
     * instance.
     */
    private static volatile TaskManager sManager;
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * For example, 4 processors give 2 * 4 + 1 = 9 core threads.
     */
    private static final int CORE_POOL_SIZE = 2 * CPU_COUNT + 1;

    /**
     * One counter, starting at 1, numbers both thread names and task ids, so task ids skip values
     * taken by new threads.
     */
    private static AtomicInteger idAtomicInteger = new AtomicInteger(1);
    private static final SparseArray<Future> taskList = new SparseArray<>();
    private final ScheduledExecutorService pool;

    private TaskManager () {
        pool = Executors.newScheduledThreadPool(CORE_POOL_SIZE, new ThreadFactory() {

            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, "PersonalTask #" + idAtomicInteger.getAndIncrement());
            }
        });
    }

    public static TaskManager getInstance() {
        if (sManager == null) {
            synchronized (TaskManager.class) {
                if (sManager == null) {
                    sManager = new TaskManager();
                }
            }
        }
        return sManager;
    }

    /**
     * Once the task is scheduled, it can no longer be cancelled.
     */
    public void execute(Runnable task) {
        pool.execute(task);
    }

    public ScheduledExecutorService getPool() {
        return pool;
    }

    /**
     * An unknown id finds null and nothing is cancelled; cancel(true) may interrupt a running task
     * and happens outside the lock.
     */
    public void remove(int taskId) {
        Future future;
        synchronized (taskList) {
            future = taskList.get(taskId);
            taskList.remove(taskId);
        }
        if (future != null) {
            future.cancel(true);
        }
    }

    public void removeAll() {
        synchronized (taskList) {
            for (int i = 0; i < taskList.size(); i++) {
                Future future = taskList.valueAt(i);
                if (future != null && !future.isDone()) {
                    // Unlike remove, running tasks are left to finish and only pending ones are
                    // stopped.
                    future.cancel(false);
                }
            }
            taskList.clear();
        }
    }

    public Future<?> schedule(Runnable task, long delayMills) {
        return pool.schedule(task, delayMills, TimeUnit.MILLISECONDS);
    }

    public int submit(Runnable task) {
        int id = idAtomicInteger.getAndIncrement();
        synchronized (taskList) {
            // Submitting and storing under one lock means remove and removeAll never run between
            // the task starting and its future being recorded.
            Future future = pool.submit(task);
            taskList.put(id, future);
            return id;
        }
    }

    public <T> Future<T> submit(Callable<T> task){
        return pool.submit(task);
    }

}
