package com.miui.personalassistant.utils;

import android.os.Handler;
import android.os.Looper;

@Deprecated
public final class MainThreadHandler {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The same main-thread handler under the name most callers read. */
    public static final Handler handler = mainHandler;

    /**
     * Always enqueues on the main looper, even when called from the main thread.
     */
    public static void post(Runnable runnable) {
        Handler handler = MainThreadHandler.mainHandler;
        if (handler != null) {
            handler.post(runnable);
        }
    }
}
