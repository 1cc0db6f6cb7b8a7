/*
 * Runs a Supplier on a background thread through ThreadDispatcher and delivers its result to a
 * Consumer on the main thread. runInBackground only stores the supplier; nothing runs until post
 * is called, and each post call runs the supplier again.
 */
package com.miui.personalassistant.utils;

import androidx.core.util.Consumer;
import androidx.core.util.Supplier;

@Deprecated
public class ThreadScheduler<T> {
    private static final String TAG = "ThreadScheduler";
    private Supplier<T> mBackgroundTask;

    private ThreadScheduler(Supplier<T> backgroundTask) {
        this.mBackgroundTask = backgroundTask;
    }

    public static void deliverResult(Consumer consumer, Object result) {
        if (consumer != null) {
            consumer.accept(result);
        }
    }

    public static <T> ThreadScheduler<T> runInBackground(Supplier<T> backgroundTask) {
        return new ThreadScheduler<>(backgroundTask);
    }

    public void post(Consumer<T> consumer) {
        post(consumer, null);
    }

    public void post(Consumer<T> consumer, Consumer<Throwable> onError) {
        // Only the supplier runs inside this try. An exception from it goes to onError on the
        // background thread, or is logged when onError is null, and the consumer is then not
        // called. An exception from the consumer is thrown later on the main thread, outside this
        // try.
        ThreadDispatcher.runInBackground(() -> {
            try {
                T result = mBackgroundTask.get();
                ThreadDispatcher.postToMainThread(() -> deliverResult(consumer, result));
            } catch (Throwable e) {
                if (onError != null) {
                    onError.accept(e);
                } else {
                    PALog.e(TAG, "runInBackground", e);
                }
            }
        });
    }
}
