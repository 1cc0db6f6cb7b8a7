/*
 * Keeps a process-wide map from package name to the widget providers installed under that package,
 * and uses it to resolve a provider from a package and class name. findProviderInfo fills the map
 * from groupProvidersByPackage the first time it finds the map empty. It then scans only the
 * requested package's list. clearCache empties each list and the map, so the next lookup rebuilds
 * from the system. Because the map is static and shared, a provider installed after the fill is
 * not seen until clearCache runs.
 */
package com.miui.personalassistant.picker.repository.cache;

import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.picker.util.AppWidgetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class AppWidgetProviderCache {
    /**
     * Keys are provider package names and values are lists of AppWidgetProviderInfo; only
     * findProviderInfo fills it.
     */
    public static final ConcurrentHashMap providerCache = new ConcurrentHashMap();

    public static void clearCache() {
        ConcurrentHashMap concurrentHashMap = providerCache;
        if (concurrentHashMap != null && !concurrentHashMap.isEmpty()) {
            // Each list object is emptied as well as the map, not just the map's references to it.
            for (Map.Entry entry : (Set<Map.Entry>) concurrentHashMap.entrySet()) {
                ((List) entry.getValue()).clear();
            }
            concurrentHashMap.clear();
        }
    }

    /**
     * 查找 AppWidgetProviderInfo
     *
     * @param application      上下文
     * @param packageName      packageName
     * @param componentClsName componentClsName
     * @return AppWidgetProviderInfo 或者 null
     */
    public static AppWidgetProviderInfo findProviderInfo(PAApplication application, String packageName, String componentClsName) {
        List<AppWidgetProviderInfo> list;
        // A match needs both names, so empty input returns null without touching or filling the
        // cache.
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(componentClsName)) {
            return null;
        }
        final ConcurrentHashMap concurrentHashMap = providerCache;
        // An empty map counts as not yet loaded, so the full provider list is fetched and grouped
        // here. On a device with no providers the map stays empty and every call queries the
        // system again.
        if (concurrentHashMap == null || concurrentHashMap.isEmpty()) {
            concurrentHashMap.clear();
            HashMap groupProvidersByPackage = groupProvidersByPackage(application);
            if (!groupProvidersByPackage.isEmpty()) {
                concurrentHashMap.putAll(groupProvidersByPackage);
            }
        }
        // A package that is missing from the map, or has an empty list, has nothing to match.
        if (concurrentHashMap == null || (list = (List) concurrentHashMap.get(packageName)) == null || list.isEmpty()) {
            return null;
        }
        for (AppWidgetProviderInfo appWidgetProviderInfo : list) {
            if (appWidgetProviderInfo != null) {
                ComponentName componentName = appWidgetProviderInfo.provider;
                // Only class names within the package's list are compared, and the first match
                // wins; for example, with [p/p.Small, p/p.Large], asking for "p.Large" returns the
                // second entry.
                if (componentName != null && TextUtils.equals(componentName.getClassName(), componentClsName)) {
                    return appWidgetProviderInfo;
                }
            }
        }
        return null;
    }

    /**
     * Groups every provider from getInstalledAppWidgets, across all user profiles, by provider
     * package. Entries with a null info, a null component or an empty package are dropped, and
     * each list keeps the system's order.
     */
    public static HashMap groupProvidersByPackage(Context context) {
        String packageName;
        List list;
        HashMap hashMap = new HashMap();
        List<AppWidgetProviderInfo> installedAppWidgets = AppWidgetUtil.getInstalledAppWidgets(context);
        if (!installedAppWidgets.isEmpty()) {
            for (AppWidgetProviderInfo appWidgetProviderInfo : installedAppWidgets) {
                if (appWidgetProviderInfo != null) {
                    ComponentName componentName = appWidgetProviderInfo.provider;
                    if (componentName != null && !TextUtils.isEmpty((packageName = componentName.getPackageName()))) {
                        List list2 = (List) hashMap.get(packageName);
                        if (list2 == null) {
                            list2 = new ArrayList();
                            hashMap.put(packageName, list2);
                        }
                        list2.add(appWidgetProviderInfo);
                    }
                }
            }
        }
        return hashMap;
    }
}
