/*
 * Receives the loaded widget list for a ColdLaunchHelper, records its size, marks the helper
 * initialized and runs the given callback.
 */
package com.miui.personalassistant.homepage.utils;

import android.os.Handler;
import android.os.Looper;

import androidx.core.util.Consumer;

import java.util.List;

public final class WidgetLoadCallback implements Consumer {
    public final ColdLaunchHelper owner;
    public final Runnable onLoaded;

    public WidgetLoadCallback(ColdLaunchHelper owner, Runnable onLoaded) {
        this.owner = owner;
        this.onLoaded = onLoaded;
    }

    @Override
    public void accept(Object o) {
        List list = (List) o;
        owner.setWidgetCount(list.size());
        owner.setInitialized(true);
        onLoaded.run();
        // Cleanup runs later on the main thread, after onLoaded has already returned.
        new Handler(Looper.getMainLooper()).post(new ColdLaunchTask(owner, 0));
    }
}
