/*
 * Posts work to the main thread through one shared Handler bound to the main Looper, and hands
 * background work to Task. The delayed background variant returns Task's Future to the caller.
 */
package com.miui.personalassistant.utils;

import android.os.Handler;
import android.os.Looper;

import com.miui.personalassistant.utils.task.Task;

import java.util.concurrent.Future;

@Deprecated
public class ThreadDispatcher {
    private static final String TAG = "ThreadDispatcher";
    /**
     * The field is protected, static and not final, so it can be replaced. The null checks below
     * turn posts into silent no-ops if it is set to null.
     */
    protected static Handler mHandler = new Handler(Looper.getMainLooper());

    public static boolean isMainThread() {
        // A background thread without a Looper gets null from myLooper, so this returns false
        // there.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void postToMainThread(Runnable runnable) {
        Handler handler = mHandler;
        if (handler != null) {
            handler.post(runnable);
        }
    }

    public static void runInBackground(Runnable runnable) {
        Task.run(runnable);
    }

    public static void submitRunnable(Runnable runnable) {
        Task.run(runnable);
    }

    public static Future<?> runInBackground(Runnable runnable, long j) {
        return Task.submit(runnable, j);
    }

    public static void postToMainThread(Runnable runnable, long j) {
        Handler handler = mHandler;
        if (handler != null) {
            handler.postDelayed(runnable, j);
        }
    }
}
