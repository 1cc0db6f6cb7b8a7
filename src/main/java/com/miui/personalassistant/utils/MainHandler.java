package com.miui.personalassistant.utils;

import android.os.Handler;
import android.os.Looper;

@Deprecated
public final class MainHandler {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The runnable always runs later on the main thread, even when posted from it.
     */
    public static void post(Runnable runnable) {
        if (mainHandler != null) {
            mainHandler.post(runnable);
        }
    }
}
