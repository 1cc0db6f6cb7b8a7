package com.miui.personalassistant.utils;

import android.os.Handler;

import app.task2.TaskBase;

/**
 * Holds a supplier. Each subscribe call submits a new task through TaskBase.execute with both
 * callbacks.
 */
@Deprecated
public final class DeferredTask<T> {

    public androidx.core.util.g_2<T> source;

    public static <T> DeferredTask<T> of(androidx.core.util.g_2<T> supplier) {
        DeferredTask deferredTask = new DeferredTask<T>();
        deferredTask.source = supplier;
        return deferredTask;
    }

    public final void subscribe(androidx.core.util.a_2<T> onSuccess, androidx.core.util.a_2<Throwable> onError) {
        androidx.emoji2.text.f_2 task = new androidx.emoji2.text.f_2(this, 1, onSuccess, onError);
        Handler mainHandler = ThreadHelper.mainHandler;
        TaskBase.execute(task);
    }
}
