/*
 * Runs one of six actions selected by the type fixed at construction, casting the single target
 * object to the class that action needs, so a mismatched target throws ClassCastException only
 * when run. Types 0 to 4 release a sound pool, try to complete a picker loading task, insert a
 * bundle naming two activity classes into a content provider, rebuild the lite service settings
 * list, or call AlertDialog.b. Any other value detaches a click-tracking thread from its observer
 * registry.
 */
package com.miui.maml;

import android.content.ContentValues;
import android.content.Context;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;


import com.google.gson.Gson;
import com.miui.personalassistant.core.overlay.AssistantOverlayWindow;
import com.miui.personalassistant.database.oldsettings.ServiceSettingDao;
import com.miui.personalassistant.database.oldsettings.model.DefaultServiceSetting;
import com.miui.personalassistant.database.oldsettings.model.EntityServiceSetting;
import com.miui.personalassistant.database.oldsettings.model.ServiceSetting;
import com.miui.personalassistant.database.oldsettings.model.ServiceSettingConst;
import com.miui.personalassistant.homepage.cell.utils.DefaultConfig;
import com.miui.personalassistant.picker.business.home.pages.PickerHomeActivity;
import com.miui.personalassistant.picker.util.PickerAppUtils;
import com.miui.personalassistant.utils.DebugLog;
import com.miui.personalassistant.utils.MainHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.report.widget.LiteSettingPresenter;
import app.report.widget.WidgetReportTask;

import app.settings.dialog.ProviderNameLookup;

import app.widget.click.ClickTrackThread;

import app.activityobserver.ActivityObserverRegistry;

import kotlin.Unit;

import miuix.appcompat.app.AlertDialog;

public final class MultiTaskRunnable2 implements Runnable {
    public final int type;
    public final Object target;

    /**
     * Argument order is target then type, the reverse of DispatchRunnable, whose constructor takes
     * the type first.
     */
    public MultiTaskRunnable2(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                SoundManager.releasePool((SoundPool) this.target);
                return;
            case 1:
                PickerHomeActivity.tryCompleteLoadingTask((PickerHomeActivity) this.target);
                return;
            case 2:
                AssistantOverlayWindow assistantOverlayWindow = (AssistantOverlayWindow) this.target;
                // getClass() only forces a NullPointerException when the target is null, before
                // any other work starts.
                assistantOverlayWindow.getClass();
                try {
                    Bundle bundle = new Bundle();
                    ArrayList<String> activities = new ArrayList<>();
                    activities.add("com.miui.personalassistant.widget.edit.EditAppWidgetActivity");
                    activities.add("com.miui.personalassistant.homepage.stack.StackEditPreviewActivity");
                    // The activity names travel as extras of the insert call, while the
                    // ContentValues stay empty.
                    bundle.putStringArrayList("key_add_app_handle_gesture_activities", activities);
                    Uri uri = Uri.parse("content://com.miui.home.gesture.provider");
                    // The insert overload that accepts a Bundle exists only from API level 30, so
                    // on older releases this case returns without contacting the provider.
                    if (Build.VERSION.SDK_INT >= 30) {
                        assistantOverlayWindow.getContentResolver().insert(uri, new ContentValues(), bundle);
                        return;
                    }
                    return;
                } catch (Exception e) {
                    String message = new StringBuilder("handleGestureActivities failed error=").append(e).toString();
                    boolean debug = DebugLog.DEBUG;
                    Log.e("AssistantOverlayWindow", message);
                    return;
                }
            case 3:
                LiteSettingPresenter liteSettingPresenter = (LiteSettingPresenter) this.target;
                liteSettingPresenter.getClass();
                ArrayList result = new ArrayList();
                ServiceSettingDao serviceSettingDao = liteSettingPresenter.serviceSettingDao;
                List<EntityServiceSetting> all = serviceSettingDao.getAll();
                // Local rows are indexed by serviceKey, so if two rows share a key, the later one
                // in getAll's order replaces the earlier one.
                LinkedHashMap localSettings = new LinkedHashMap();
                int size = all.size();
                for (int i = 0; i < size; i++) {
                    localSettings.put(all.get(i).serviceKey, all.get(i));
                }
                String json = new Gson().toJson(all);
                if (DebugLog.DEBUG) {
                    Log.d("PALiteSettingPresenter", "local db service setting info = ".concat(json));
                }
                // The default settings map drives the output: only keys present there can appear,
                // and local rows with any other key are ignored.
                Map<String, DefaultServiceSetting> map = ServiceSettingConst.DEFAULT_SERVICE_SETTING;
                ArrayList settings = new ArrayList();
                Set<Map.Entry<String, DefaultServiceSetting>> entrySet = map.entrySet();
                long elapsedRealtime = SystemClock.elapsedRealtime();
                long lastLoadTime = PickerAppUtils.lastLoadTime;
                Context context = liteSettingPresenter.context;
                ArrayList installedWidgets;
                // Reuse the cached widget list if it was loaded less than 5 seconds ago.
                if (elapsedRealtime - lastLoadTime < 5000 && PickerAppUtils.cachedProviders != null && !PickerAppUtils.cachedProviders.isEmpty()) {
                    DebugLog.debugLog("AppWidgetUtil", "getInstallAppWidgetsIfCached cache size " + PickerAppUtils.cachedProviders.size());
                    installedWidgets = PickerAppUtils.cachedProviders;
                } else {
                    DebugLog.debugLog("AppWidgetUtil", "getInstallAppWidgetsIfCached");
                    // A stale or empty cache is refilled and re-timestamped in the shared static
                    // fields, so later calls inside the window reuse this list. For example, with
                    // a load at 10000 ms, a call at 13000 ms (3000 elapsed) reuses it and a call
                    // at 16000 ms (6000 elapsed) reloads.
                    PickerAppUtils.cachedProviders = PickerAppUtils.getInstalledAppWidgets(context);
                    PickerAppUtils.lastLoadTime = SystemClock.elapsedRealtime();
                    installedWidgets = PickerAppUtils.cachedProviders;
                }
                for (Map.Entry<String, DefaultServiceSetting> entry : entrySet) {
                    String key = entry.getKey();
                    DefaultServiceSetting value = entry.getValue();
                    EntityServiceSetting entityServiceSetting = (EntityServiceSetting) localSettings.get(key);
                    // Defaults whose serviceCategory is 2 are skipped entirely, whether or not a
                    // local row exists for them.
                    if (value.serviceCategory != 2) {
                        HashMap<String, DefaultConfig.DefaultWidget> widgets = ProviderNameLookup.providerWidgets;
                        DefaultConfig.DefaultWidget widget;
                        // The provider-widget map is read while holding the ProviderNameLookup
                        // class lock.
                        synchronized (ProviderNameLookup.class) {
                            widget = ProviderNameLookup.providerWidgets.get(key);
                        }
                        // A default is kept only if ProviderNameLookup knows its key and, when
                        // that widget is an app widget, its provider name is found among the
                        // installed widgets; widgets that are not app widgets skip the install
                        // check.
                        if (widget != null && (!widget.isAppWidget() || PickerAppUtils.findWidgetProvider(widget.providerName, installedWidgets) != null)) {
                            // With no local row, the entry is built from the default's resources
                            // with an empty icon URL, and it is marked enabled when the default
                            // status is 1 or 3.
                            if (entityServiceSetting == null) {
                                settings.add(new ServiceSetting(key, value.viewType, value.iconRes, "", context.getString(value.titleRes), context.getString(value.summaryRes), value.status == 1 || value.status == 3, value.cpCode));
                                // The new row stores the default status with sync set to 1, so the
                                // next run takes the local-row branch for this key.
                                EntityServiceSetting newSetting = new EntityServiceSetting();
                                newSetting.serviceKey = key;
                                newSetting.status = value.status;
                                newSetting.sync = 1;
                                serviceSettingDao.storeOne(newSetting);
                            } else if (entityServiceSetting.online != 1) {
                                String title = TextUtils.isEmpty(entityServiceSetting.title) ? context.getString(value.titleRes) : entityServiceSetting.title;
                                settings.add(new ServiceSetting(key, value.viewType, value.iconRes, entityServiceSetting.iconUrl, title, TextUtils.isEmpty(entityServiceSetting.desp) ? context.getString(value.summaryRes) : entityServiceSetting.desp, entityServiceSetting.status == 1 || entityServiceSetting.status == 3, entityServiceSetting.cpCode));
                            }
                        }
                    }
                }
                // Output order follows the iteration order of DEFAULT_SERVICE_SETTING, not the
                // database order.
                result.addAll(settings);
                WidgetReportTask widgetReportTask = new WidgetReportTask(0, liteSettingPresenter, result);
                // The finished list is not returned; it is handed to a WidgetReportTask of type 0
                // together with the presenter and posted through MainHandler.
                MainHandler.post(widgetReportTask);
                return;
            case 4:
                AlertDialog.b((AlertDialog) this.target);
                return;
            default:
                ClickTrackThread clickTrackThread = (ClickTrackThread) this.target;
                ActivityObserverRegistry activityObserverRegistry = clickTrackThread.getClickListeners();
                activityObserverRegistry.getClass();
                // The thread is removed from the observer list while holding that list's monitor,
                // before the registry is asked to stop observing.
                synchronized (activityObserverRegistry.getObservers()) {
                    activityObserverRegistry.getObservers().remove(clickTrackThread);
                }
                ActivityObserverRegistry registryToCheck = clickTrackThread.getClickListeners();
                // Under the registry's own lock, unregisterObserver runs only while the registry
                // still reports that it is observing, so an already stopped registry is not
                // unregistered again.
                synchronized (registryToCheck.getLock()) {
                    if (registryToCheck.getObserving()) {
                        registryToCheck.unregisterObserver();
                    }
                    Unit unit = Unit.INSTANCE;
                }
                return;
        }
    }
}
