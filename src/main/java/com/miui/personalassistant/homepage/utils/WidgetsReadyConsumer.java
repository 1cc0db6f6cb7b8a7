/*
 * Marks the owning ColdLaunchHelper as initialized with the number of loaded widgets, runs the
 * given callback at once on the calling thread, then posts a type-1 ColdLaunchRunnable to the main
 * thread.
 */
package com.miui.personalassistant.homepage.utils;

import android.os.Handler;
import android.os.Looper;

import androidx.core.util.Consumer;

import com.miui.personalassistant.core.view.ColdLaunchRunnable;

import java.util.List;

public final class WidgetsReadyConsumer implements Consumer {
    public final ColdLaunchHelper owner;
    public final Runnable onReady;

    public WidgetsReadyConsumer(ColdLaunchHelper coldLaunchHelper, Runnable runnable) {
        this.owner = coldLaunchHelper;
        this.onReady = runnable;
    }

    @Override
    public final void accept(Object obj) {
        List list = (List) obj;
        ColdLaunchHelper coldLaunchHelper = this.owner;
        coldLaunchHelper.widgetCount = list.size();
        coldLaunchHelper.initialized = true;
        this.onReady.run();
        // Posting queues it behind messages already waiting on the main looper, so it never runs
        // before onReady returns.
        new Handler(Looper.getMainLooper()).post(new ColdLaunchRunnable(coldLaunchHelper, 1));
    }
}
