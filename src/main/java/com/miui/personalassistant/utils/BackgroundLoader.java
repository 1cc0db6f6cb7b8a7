package com.miui.personalassistant.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.util.Consumer;
import androidx.core.util.Supplier;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs a supplier on a background thread and hands its result (or the error it threw) to the
 * consumers on the main thread. The work starts when a consumer pair is given; the static
 * methods only wrap the supplier. Each start runs the supplier once.
 */
public final class BackgroundLoader<T> {

    private static final String TAG = "BackgroundLoader";

    private static final AtomicInteger THREAD_COUNT = new AtomicInteger();

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "BackgroundLoader-" + THREAD_COUNT.incrementAndGet());
        t.setDaemon(true);
        return t;
    });

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Supplier<T> supplier;

    private BackgroundLoader(Supplier<T> supplier) {
        this.supplier = supplier;
    }

    public static <T> BackgroundLoader<T> load(Supplier<T> supplier) {
        return new BackgroundLoader<>(supplier);
    }

    public static <T> BackgroundLoader<T> submit(Supplier<T> supplier) {
        return load(supplier);
    }

    public static <T> BackgroundLoader<T> execute(Supplier<T> supplier) {
        return load(supplier);
    }

    public static <T> BackgroundLoader<T> append(Supplier<T> supplier) {
        return load(supplier);
    }

    public static <T> BackgroundLoader<T> callAsync(Supplier<T> supplier) {
        return load(supplier);
    }

    public static <T> BackgroundLoader<T> runInBackground(Supplier<T> supplier) {
        return load(supplier);
    }

    /**
     * Runs the supplier in the background; onResult gets its value on the main thread, or onError
     * (when given) the Throwable it threw.
     */
    public void then(Consumer<T> onResult, Consumer<Throwable> onError) {
        EXECUTOR.execute(() -> {
            try {
                T result = supplier.get();
                MAIN.post(() -> {
                    if (onResult != null) {
                        onResult.accept(result);
                    }
                });
            } catch (Throwable t) {
                Log.e(TAG, "background task failed", t);
                if (onError != null) {
                    MAIN.post(() -> onError.accept(t));
                }
            }
        });
    }

    public void execute(Consumer<T> onResult, Consumer<Throwable> onError) {
        then(onResult, onError);
    }

    public void start(Consumer<T> onResult, Consumer<Throwable> onError) {
        then(onResult, onError);
    }

    public void deliver(Consumer<T> onResult, Consumer<Throwable> onError) {
        then(onResult, onError);
    }

    public void whenDone(Consumer<T> onResult, Consumer<Throwable> onError) {
        then(onResult, onError);
    }

    public void subscribe(Consumer<T> onResult, Consumer<Throwable> onError) {
        then(onResult, onError);
    }

    public void observe(Consumer<T> onResult, Consumer<Throwable> onError) {
        then(onResult, onError);
    }

    public void onResult(Consumer<T> onResult, Consumer<Throwable> onError) {
        then(onResult, onError);
    }
}
