/*
 * Serves two roles decided by what target is: as a scroll listener it asks a floating title-bar
 * state to recheck, and as a Supplier it finishes a ColdLaunchHelper's cold start. get() takes the
 * helper's loaded widget list and attaches AppWidgetProviderInfo to each app widget through a
 * provider cache filled per package across all user profiles. It then drops the cache, restores
 * the widget views not yet restored and blocks until that restore counts its latch down. It
 * returns the same list it was given.
 */
package com.miui.personalassistant.homepage.utils;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.os.UserHandle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;

import androidx.core.util.Supplier;
import androidx.core.widget.NestedScrollView;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.utils.CommonUtils;
import com.miui.personalassistant.utils.DebugLog;
import com.miui.personalassistant.views.floating.TitleBarFloatingController;
import com.miui.personalassistant.widget.entity.ItemInfo;
import com.miui.personalassistant.widget.iteminfo.AppWidgetItemInfo;
import user.profiles.UserProfileProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public final class InitializationSupplier implements Supplier, NestedScrollView.OnScrollChangeListener {
    /**
     * Either a TitleBarFloatingController.FloatingState or a ColdLaunchHelper; each override casts
     * it to the one it needs, so the wrong kind throws ClassCastException.
     */
    public final Object target;

    public InitializationSupplier(Object target) {
        this.target = target;
    }

    @Override
    public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        ((TitleBarFloatingController.FloatingState) this.target).checkScroll();
    }

    @Override
    public Object get() {
        ColdLaunchHelper coldLaunchHelper = (ColdLaunchHelper) this.target;
        List<ItemInfo> list = coldLaunchHelper.getWidgetResultCallback().get();
        boolean debugEnabled = DebugLog.debugEnabled;
        Log.i("ColdLaunchHelper", "processInitialization start");
        for (ItemInfo itemInfo : list) {
            if (!(itemInfo instanceof AppWidgetItemInfo)) {
                continue;
            }
            AppWidgetItemInfo widgetItemInfo = (AppWidgetItemInfo) itemInfo;
            AppWidgetProviderInfo providerInfo = null;
            PAApplication context = PAApplication.instance;
            ComponentName provider = widgetItemInfo.provider;
            DebugLog.logDebug("ColdLaunchHelper", "getInstallAppWidgetsIfCached");
            // The cache is created on first use and lives only for this call; it is cleared and
            // set back to null after the loop.
            if (coldLaunchHelper.getWidgetCache() == null) {
                coldLaunchHelper.setWidgetCache(new ArrayMap<>());
            }
            if (coldLaunchHelper.getWidgetCache().containsKey(provider)) {
                DebugLog.logDebug("ColdLaunchHelper", "sCachedProvidersMap containsKey = " + provider);
            } else {
                // cache every provider of the package, for all user profiles
                ArrayList installedProviders = new ArrayList<>();
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                for (UserHandle handle : UserProfileProvider.getInstance(context).getUserProfiles()) {
                    installedProviders.addAll(appWidgetManager.getInstalledProvidersForPackage(provider.getPackageName(), handle));
                }
                int size = installedProviders.size();
                for (int index = 0; index < size; index++) {
                    AppWidgetProviderInfo installed = (AppWidgetProviderInfo) installedProviders.get(index);
                    if (installed != null) {
                        ComponentName installedProvider = installed.provider;
                        if (installedProvider != null && !TextUtils.isEmpty(installedProvider.getClassName())) {
                            ((ArrayMap) coldLaunchHelper.getWidgetCache()).put(installed.provider, installed);
                        }
                    }
                }
            }
            // When the cache is empty the item keeps whatever providerInfo it had; a non-empty
            // cache without this provider also leaves it unchanged, since get returns null.
            if (coldLaunchHelper.getWidgetCache().isEmpty()) {
                Log.w("ColdLaunchHelper", "provider is null or empty");
            } else {
                providerInfo = (AppWidgetProviderInfo) coldLaunchHelper.getWidgetCache().get(provider);
                DebugLog.logDebug("ColdLaunchHelper", "find provider ");
            }
            if (providerInfo != null) {
                widgetItemInfo.providerInfo = providerInfo;
            }
            Log.i("ColdLaunchHelper", "processInitialization itemInfo " + widgetItemInfo.toString());
        }
        ArrayMap cachedProviders = coldLaunchHelper.getWidgetCache();
        if (cachedProviders != null) {
            cachedProviders.clear();
            coldLaunchHelper.setWidgetCache(null);
        }
        try {
            Log.i("ColdLaunchHelper", "processInitialization onRestoreWidget start " + coldLaunchHelper.getLoadCount());
            ArrayList views = coldLaunchHelper.getLoadedWidgetViews();
            // Only views from index getLoadCount() to the end are restored here; with a load count
            // of 3 and 5 views, views 3 and 4 are passed on.
            List remaining = views.subList(coldLaunchHelper.getLoadCount(), views.size());
            if (!CommonUtils.isListEmpty(remaining)) {
                CountDownLatch latch = new CountDownLatch(remaining.size());
                coldLaunchHelper.getController().onRestoreWidget(remaining, latch);
                // await returns once the latch handed to the controller has been counted down once
                // per view.
                latch.await();
            } else {
                Log.i("ColdLaunchHelper", "processInitialization onRestoreWidget empty");
            }
        } catch (Exception e) {
            Log.e("ColdLaunchHelper", "processInitialization onRestoreWidget", e);
        }
        Log.i("ColdLaunchHelper", "processInitialization onRestoreWidget finish");
        return list;
    }
}
