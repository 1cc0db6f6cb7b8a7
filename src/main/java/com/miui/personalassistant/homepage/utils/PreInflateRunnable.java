/*
 * Runs the first widget-restore pass of a cold launch for a ColdLaunchHelper. It decides how many
 * of the helper's widget views to restore now (loadCount), hands the loaded item list to the list
 * callback and clears the loading flag. It then restores those views, waits on a latch, and starts
 * listening on the controller's widget host and the delivery delegate's host. It ends by touching
 * the shortcut data store and scheduling a memory reclaim.
 */
package com.miui.personalassistant.homepage.utils;

import android.util.Log;
import android.view.View;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.service.servicedelivery.AiCheckTask;
import com.miui.personalassistant.service.servicedelivery.DeliveryWidgetDelegate;
import com.miui.personalassistant.service.shortcut.utils.ShortcutDataStore;
import com.miui.personalassistant.utils.AppLog;
import com.miui.personalassistant.utils.CommonUtils;
import com.miui.personalassistant.utils.DebugLog;
import com.miui.personalassistant.widget.entity.ItemInfo;
import app.task2.TaskPools;
import widget.host.PaAppWidgetHost;
import app.memory.MemoryReclaimer;
import app.preset.PresetData;
import widget.WidgetController2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public final class PreInflateRunnable implements Runnable {
    public final ColdLaunchHelper owner;
    public final boolean skipOrderCheck;
    public final List widgets;

    public PreInflateRunnable(ColdLaunchHelper coldLaunchHelper, boolean skipOrderCheck, List widgets) {
        this.owner = coldLaunchHelper;
        this.skipOrderCheck = skipOrderCheck;
        this.widgets = widgets;
    }

    @Override
    public final void run() {
        ColdLaunchHelper coldLaunchHelper = this.owner;
        boolean skip = this.skipOrderCheck;
        List list = this.widgets;
        boolean debugEnabled = DebugLog.debugEnabled;
        Log.i("ColdLaunchHelper", "preInflateWidgets start");
        // By default every view is restored in this pass.
        coldLaunchHelper.loadCount = coldLaunchHelper.widgetViews.size();
        if (!skip && !PresetData.isPreset) {
            // Views from the first one below row 6 on are restored later, during initialization.
            ArrayList views = coldLaunchHelper.widgetViews;
            int size = views.size();
            for (int index = 0; index < size; index++) {
                View view = (View) views.get(index);
                if (view.getTag() instanceof ItemInfo) {
                    ItemInfo itemInfo = (ItemInfo) view.getTag();
                    // loadCount still equal to the size means no cut point has been found yet, so
                    // only the first view below row 6 sets it: with cellY values 0, 2, 4, 7, 9 it
                    // becomes 3.
                    if (coldLaunchHelper.loadCount == coldLaunchHelper.widgetViews.size() && itemInfo.cellY > 6) {
                        coldLaunchHelper.loadCount = coldLaunchHelper.widgetViews.indexOf(view);
                    }
                }
            }
        }
        // The callback and the flag change happen before any view is restored below.
        coldLaunchHelper.listLoadCallback.onLoaded(list);
        coldLaunchHelper.widgetLoading = false;
        AppLog.info("ColdLaunchHelper", "preInflateWidgets end");
        try {
            AppLog.info("ColdLaunchHelper", "onRestoreWidget start");
            // With no views, or a cut point at index 0, nothing is restored and neither host
            // starts listening.
            List subList = coldLaunchHelper.widgetViews.subList(0, coldLaunchHelper.loadCount);
            if (CommonUtils.isListEmpty(subList)) {
                AppLog.info("ColdLaunchHelper", "onRestoreWidget empty");
            } else {
                CountDownLatch latch = new CountDownLatch(subList.size());
                coldLaunchHelper.widgetController.restoreWidgets(subList, latch);
                latch.await();
                WidgetController2 widgetController = coldLaunchHelper.widgetController;
                PaAppWidgetHost paAppWidgetHost = widgetController.appWidgetHost;
                // Listening starts on the setting pool only after the latch reaches zero; the
                // delivery host also gets an AiCheckTask, passed by weak reference like both
                // hosts.
                TaskPools.getInstance().settingPool.execute(new PaAppWidgetHost.ListeningStarter(new WeakReference<>(paAppWidgetHost), null));
                DeliveryWidgetDelegate deliveryDelegate = widgetController.deliveryDelegate;
                AiCheckTask aiCheckTask = new AiCheckTask(deliveryDelegate, 0);
                PaAppWidgetHost paAppWidgetHost2 = deliveryDelegate.getAppWidgetHost();
                TaskPools.getInstance().settingPool.execute(new PaAppWidgetHost.ListeningStarter(new WeakReference<>(paAppWidgetHost2), new WeakReference<>(aiCheckTask)));
            }
        } catch (Exception e) {
            AppLog.errorWithException("ColdLaunchHelper", "onRestoreWidget", e);
            // After a failure loadCount is 0, so anything that restores from loadCount onward
            // starts at the first view.
            coldLaunchHelper.loadCount = 0;
        }
        ShortcutDataStore shortcutDataStore = ShortcutDataStore.instance;
        // These two calls run whether or not the restore succeeded.
        ShortcutDataStore.DataStoreAccessor.getInstance(PAApplication.instance);
        MemoryReclaimer.InstanceHolder.instance.scheduleReclaim();
        AppLog.info("ColdLaunchHelper", "onRestoreWidget finish");
    }
}
