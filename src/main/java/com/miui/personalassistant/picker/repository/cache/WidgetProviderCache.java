/*
 * Keeps a process-wide cache of installed widget providers keyed by package name and finds a
 * provider by package and class. A lookup fills the cache from the installed widget list when it
 * finds the cache empty. The cache then stays as it is until clearCache empties it, so providers
 * installed or removed in between are not seen. buildProviderMap does the grouping, and it also
 * returns a fresh, uncached map when called on its own.
 */
package com.miui.personalassistant.picker.repository.cache;

import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.picker.util.PickerAppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class WidgetProviderCache {
    // Widget providers grouped by package name.
    public static final ConcurrentHashMap<String, List<AppWidgetProviderInfo>> cacheMap = new ConcurrentHashMap<>();

    public static void clearCache() {
        ConcurrentHashMap<String, List<AppWidgetProviderInfo>> concurrentHashMap = cacheMap;
        if (concurrentHashMap != null && !concurrentHashMap.isEmpty()) {
            Iterator<Map.Entry<String, List<AppWidgetProviderInfo>>> iterator = concurrentHashMap.entrySet().iterator();
            while (iterator.hasNext()) {
                // The lists are emptied before the map is cleared, so any caller still holding a
                // list taken from the map sees it empty too.
                iterator.next().getValue().clear();
            }
            concurrentHashMap.clear();
        }
    }

    public static HashMap<String, List<AppWidgetProviderInfo>> buildProviderMap(Context context) {
        HashMap<String, List<AppWidgetProviderInfo>> hashMap = new HashMap<>();
        ArrayList<AppWidgetProviderInfo> installedAppWidgets = PickerAppUtils.getInstalledAppWidgets(context);
        if (!installedAppWidgets.isEmpty()) {
            for (AppWidgetProviderInfo info : installedAppWidgets) {
                if (info != null) {
                    ComponentName provider = info.provider;
                    if (provider != null) {
                        String packageName = provider.getPackageName();
                        // Entries with no info, no provider or an empty package name are dropped.
                        // For example, two providers from one package end up together in a single
                        // two-item list under that package name.
                        if (!TextUtils.isEmpty(packageName)) {
                            List<AppWidgetProviderInfo> infoList = hashMap.get(packageName);
                            if (infoList == null) {
                                infoList = new ArrayList<>();
                                hashMap.put(packageName, infoList);
                            }
                            infoList.add(info);
                        }
                    }
                }
            }
        }
        return hashMap;
    }

    public static AppWidgetProviderInfo findProviderInfo(PAApplication context, String packageName, String className) {
        if (!TextUtils.isEmpty(packageName)) {
            if (!TextUtils.isEmpty(className)) {
                ConcurrentHashMap<String, List<AppWidgetProviderInfo>> concurrentHashMap = cacheMap;
                // The cache is rebuilt only when it is empty. If no providers are installed, the
                // map stays empty and the full scan repeats on every lookup.
                if (concurrentHashMap == null || concurrentHashMap.isEmpty()) {
                    concurrentHashMap.clear();
                    HashMap<String, List<AppWidgetProviderInfo>> providerMap = buildProviderMap(context);
                    if (!providerMap.isEmpty()) {
                        concurrentHashMap.putAll(providerMap);
                    }
                }
                List<AppWidgetProviderInfo> infoList = concurrentHashMap.get(packageName);
                if (infoList != null && !infoList.isEmpty()) {
                    for (AppWidgetProviderInfo source : infoList) {
                        if (source != null) {
                            ComponentName provider = source.provider;
                            // Class names must match exactly, and the first match in the package's
                            // list wins. The method returns null when the package or class name is
                            // empty or nothing matches.
                            if (provider != null && TextUtils.equals(provider.getClassName(), className)) {
                                return source;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }
}
