/*
 * Holds a Supplier until post is called; each post call runs the Supplier again through
 * ThreadDispatcher.runInBackground, so one instance can be posted many times.
 */
package com.miui.personalassistant.util;

import androidx.core.util.Consumer;
import androidx.core.util.Supplier;

/**
 * 方便执行线程与UI线程之间的切换
 * {@link #runOnBackground(Supplier)}先在非UI线程执行，成功后切换到UI线程回调next
 * 注：error在非UI线程回调
 */
public class ThreadScheduler<T> {
    private Supplier<T> mBackgroundTask;

    private ThreadScheduler(Supplier<T> backgroundTask) {
        mBackgroundTask = backgroundTask;
    }

    public void post(Consumer<T> next) {
        post(next, null);
    }

    /**
     * The result, null included, is handed to next on the main thread. Exceptions from the
     * Supplier reach error on the background thread and are dropped when error is null; exceptions
     * thrown by next are not caught here.
     */
    public void post(final Consumer<T> next, final Consumer<Exception> error) {
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    final T t = mBackgroundTask.get();
                    ThreadDispatcher.postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            next.accept(t);
                        }
                    });
                } catch (Exception e) {
                    if (error != null) {
                        error.accept(e);
                    }
                }
            }
        });
    }

    public static <T> ThreadScheduler<T> runOnBackground(Supplier<T> backgroundTask) {
        return new ThreadScheduler<T>(backgroundTask);
    }
}
