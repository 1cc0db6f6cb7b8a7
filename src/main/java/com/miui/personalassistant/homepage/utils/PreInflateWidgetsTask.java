/*
 * Finishes widget pre-inflation for a ColdLaunchHelper on whatever thread runs it. It decides how
 * many of the already loaded widget views to restore right away, hands the widget list to the
 * helper's result callback, and restores that leading slice of views through the controller. It
 * waits on a latch sized to that slice before queuing listening starters for the controller's
 * widget host and the delivery delegate's host on the widget executor. Launch tracking is notified
 * at the end whether or not restoring failed.
 */
package com.miui.personalassistant.homepage.utils;

import android.util.Log;
import android.view.View;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.service.servicedelivery.AiCheckTask;
import com.miui.personalassistant.service.servicedelivery.DeliveryWidgetDelegate;
import com.miui.personalassistant.service.shortcut.utils.ShortcutDataStore;
import com.miui.personalassistant.utils.AppLog;
import com.miui.personalassistant.utils.MiscUtils;
import com.miui.personalassistant.widget.entity.ItemInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import app.task2.ExecutorHolder;
import com.miui.personalassistant.utils.DeviceUtils;
import launch.LaunchTracker;
import widget.host.PaAppWidgetHost;
import widget.WidgetController2;

public final class PreInflateWidgetsTask implements Runnable {

    public final ColdLaunchHelper owner;
    /**
     * When true, or on a large screen, every loaded view is restored at once.
     */
    public final boolean replaceCache;
    public final List widgets;

    public PreInflateWidgetsTask(ColdLaunchHelper owner, boolean replaceCache, List widgets){
        this.owner = owner;
        this.replaceCache = replaceCache;
        this.widgets = widgets;
    }
    @Override
    public void run() {
        Log.i("ColdLaunchHelper", "preInflateWidgets start");
        // The default is all loaded views; the loop below may lower it.
        owner.setLoadCount(owner.getLoadedWidgetViews().size());
        if (!replaceCache && !DeviceUtils.isLargeScreen()) {
            // Restore only the views above the first one placed below row 6 right away
            ArrayList views = owner.getLoadedWidgetViews();
            int size = views.size();
            int index = 0;
            while (index < size) {
                View view = (View) views.get(index);
                index++;
                Object tag = view.getTag();
                if (tag instanceof ItemInfo) {
                    ItemInfo info = (ItemInfo) tag;
                    // Comparing loadCount with the list size lets only the first view with cellY
                    // above 6 count; for example, cellY values 0, 2, 7, 8 give loadCount 2, the
                    // index of the 7.
                    if (owner.getLoadCount() == owner.getLoadedWidgetViews().size() && info.cellY > 6) {
                        owner.setLoadCount(owner.getLoadedWidgetViews().indexOf(view));
                    }
                }
            }
        }
        owner.getWidgetResultCallback().offer(widgets);
        owner.setWidgetLoading(false);
        AppLog.info("ColdLaunchHelper", "preInflateWidgets end");
        try {
            AppLog.info("ColdLaunchHelper", "onRestoreWidget start");
            // The slice covers indices 0 to loadCount - 1; a loadCount of 0 gives an empty slice
            // and takes the empty branch.
            List firstViews = owner.getLoadedWidgetViews().subList(0, owner.getLoadCount());
            if (!MiscUtils.isEmptyObject(firstViews)) {
                CountDownLatch latch = new CountDownLatch(firstViews.size());
                owner.getController().onRestoreWidget(firstViews, latch);
                // Blocks until the latch has been counted down once per view in the slice, so the
                // starters below are queued only afterwards.
                latch.await();
                WidgetController2 controller = owner.getController();
                PaAppWidgetHost dataLoader = controller.getAppWidgetHost();
                ExecutorHolder.getInstance().widgetExecutor.execute(
                        new PaAppWidgetHost.ListeningStarter(new WeakReference<>(dataLoader), null));
                DeliveryWidgetDelegate delegate = controller.getDeliveryDelegate();
                AiCheckTask callback = new AiCheckTask(delegate, 0);
                PaAppWidgetHost delegateLoader = delegate.getAppWidgetHost();
                // Both hosts are held weakly; only the delegate's starter gets a callback, and
                // that callback is held weakly as well.
                ExecutorHolder.getInstance().widgetExecutor.execute(
                        new PaAppWidgetHost.ListeningStarter(new WeakReference<>(delegateLoader), new WeakReference<>(callback)));
            } else {
                AppLog.info("ColdLaunchHelper", "onRestoreWidget empty");
            }
        } catch (Exception e) {
            AppLog.errorWithException("ColdLaunchHelper", "onRestoreWidget", e);
            // Any failure, including an interrupted wait, resets loadCount to 0.
            owner.setLoadCount(0);
        }
        ShortcutDataStore.DataStoreAccessor.getInstance(PAApplication.sInstance);
        LaunchTracker.Holder.INSTANCE.onLaunchFinished();
        AppLog.info("ColdLaunchHelper", "onRestoreWidget finish");
    }
}
