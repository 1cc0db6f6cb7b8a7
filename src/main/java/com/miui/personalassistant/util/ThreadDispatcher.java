/*
 * Moves work between threads: main-thread posting goes through a shared Handler on the main
 * Looper, background work goes to the AssistTaskManager singleton, and delayed TimerTasks run on
 * one shared Timer. The only state is these two static fields, created when the class loads.
 */
package com.miui.personalassistant.util;

import android.os.Handler;
import android.os.Looper;

import com.miui.personalassistant.config.PALog;

import io.reactivex.disposables.Disposable;

import java.util.Timer;
import java.util.TimerTask;

public class ThreadDispatcher {

    private static final String TAG = "ThreadDispatcher";

    /**
     * Bound to the main Looper, so anything posted runs on the UI thread whichever thread posts
     * it.
     */
    protected static Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * One Timer has one worker thread, so scheduled tasks run one after another and a slow task
     * delays the later ones.
     */
    protected static Timer mBackgroundTimer = new Timer();

    public static boolean isMainThread() {
        // False on any other thread, including threads with no Looper, where myLooper returns
        // null.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void postToMainThread(Runnable runnable) {
        if (mHandler != null) {
            mHandler.post(runnable);
        }
    }

    public static void postToMainThread(Runnable runnable, long delay) {
        if (mHandler != null) {
            mHandler.postDelayed(runnable, delay);
        }
    }

    public static void runInBackground(Runnable runnable) {
        AssistTaskManager.getInstance().execute(runnable);
    }

    public static Disposable runInBackgroundImmediately(Runnable runnable) {
        return AssistTaskManager.getInstance().executeInBgImmediately(runnable);
    }

    public static void runInBackground(Runnable runnable, long delay) {
        AssistTaskManager.getInstance().schedule(runnable, delay);
    }

    public static int submitRunnable(Runnable runnable) {
        return AssistTaskManager.getInstance().submit(runnable);
    }

    public static void scheduleTimer(TimerTask task, long delay) {
        if (mBackgroundTimer != null) {
            mBackgroundTimer.schedule(task, delay);
        }
    }

    public static void removeAllRunnable() {
        try {
            if (mHandler != null) {
                // A null token removes every pending callback and message on this shared Handler;
                // tasks scheduled on mBackgroundTimer are left running.
                mHandler.removeCallbacksAndMessages(null);
            }
            AssistTaskManager.getInstance().removeAll();
        } catch (Exception e) {
            PALog.e(TAG, "removeAllRunnable", e);
        }
    }

    public static void shutdown() {
        AssistTaskManager.getInstance().shutdown();
    }
}
