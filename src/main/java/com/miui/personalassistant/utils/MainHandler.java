package com.miui.personalassistant.utils;

import android.os.Handler;
import android.os.Looper;

@Deprecated
public final class MainHandler {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The same main-thread handler under the name most callers read. */
    public static final Handler handler = mainHandler;

    /**
     * The runnable always runs later on the main thread, even when posted from it.
     */
    public static void post(Runnable runnable) {
        if (mainHandler != null) {
            mainHandler.post(runnable);
        }
    }
}
