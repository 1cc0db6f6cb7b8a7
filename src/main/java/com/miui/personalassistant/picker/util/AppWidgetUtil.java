/*
 * Static helpers that ask the package manager, LauncherApps and AppWidgetManager for app labels,
 * icons, version data and installed widget providers. The label and icon lookups share one
 * pattern. They ask LauncherApps for the package's launcher activities in the calling user and use
 * the first one, then fall back to the package manager when that yields nothing or throws.
 * Provider lists are gathered across every user profile from UserProfileProvider and searched by
 * provider class name. getCommonApps combines installed packages with InstalledAppCollector's
 * lists to choose which apps to report.
 */
package com.miui.personalassistant.picker.util;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Process;
import android.os.UserHandle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.core.overlay.AssistantOverlayWindow;
import com.miui.personalassistant.utils.AppLogger;

import user.profiles.UserProfileProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class AppWidgetUtil {
    public static ArrayList cachedWidgets = null;
    public static long cacheTime = 0;

    /**
     * Returns the launcher activity whose class name equals activityName, or else the first entry;
     * a null activityName returns the first entry at once. The list must be non-empty, because
     * both fallbacks read index 0. For example, entries for classes A and B return B for "B" and A
     * for "C".
     */
    public static LauncherActivityInfo findLauncherActivityInfo(String activityName, List list) {
        if (activityName == null) {
            return (LauncherActivityInfo) list.get(0);
        }
        Iterator it = list.iterator();
        while (it.hasNext()) {
            LauncherActivityInfo launcherActivityInfo = (LauncherActivityInfo) it.next();
            // Entries with a null component are skipped, not matched.
            if (launcherActivityInfo.getComponentName() != null && activityName.equals(launcherActivityInfo.getComponentName().getClassName())) {
                return launcherActivityInfo;
            }
        }
        return (LauncherActivityInfo) list.get(0);
    }

    /**
     * Returns null for an empty package name or a null package manager.
     */
    public static Drawable getAppIcon(String packageName, PackageManager packageManager) {
        List activityList;
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        if (packageManager == null) {
            return null;
        }
        try {
            LauncherApps launcherApps = (LauncherApps) PAApplication.instance.getSystemService("launcherapps");
            // Only activities of the calling process's own user are checked, and the first one's
            // icon is taken at density 0, the default density.
            if (launcherApps != null && (activityList = launcherApps.getActivityList(packageName, Process.myUserHandle())) != null && !activityList.isEmpty()) {
                return ((LauncherActivityInfo) activityList.get(0)).getIcon(0);
            }
        } catch (Exception unused) {
        }
        // An empty launcher list or any exception above falls through to the package manager icon;
        // a package it can't find gives null.
        try {
            return packageManager.getApplicationIcon(packageName);
        } catch (Exception unused2) {
            return null;
        }
    }

    /**
     * Builds an AppInfo for packageName, returning null only for a null package manager or an
     * empty name. If the package lookup throws, the error is logged and the AppInfo comes back
     * with only its package name set. Label and icon prefer the first launcher activity, then
     * ApplicationInfo. skipIcon avoids loading any icon.
     */
    @WorkerThread
    public static com.miui.personalassistant.picker.bean.AppInfo getAppInfo(PackageManager packageManager, @NonNull String packageName, boolean skipIcon) {
        if (packageManager == null || TextUtils.isEmpty(packageName)) {
            return null;
        }
        com.miui.personalassistant.picker.bean.AppInfo appInfo = new com.miui.personalassistant.picker.bean.AppInfo(packageName);
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            if (packageInfo != null) {
                ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                if (applicationInfo != null) {
                    String label = null;
                    try {
                        LauncherApps launcherApps = (LauncherApps) PAApplication.instance.getSystemService("launcherapps");
                        List activityList = launcherApps == null ? null : launcherApps.getActivityList(packageName, Process.myUserHandle());
                        if (activityList != null && !activityList.isEmpty()) {
                            // A null label throws here and is caught, which leaves label null so
                            // the ApplicationInfo label is used.
                            label = ((LauncherActivityInfo) activityList.get(0)).getLabel().toString();
                        }
                    } catch (Exception unused) {
                    }
                    if (label == null) {
                        label = applicationInfo.loadLabel(packageManager).toString();
                    }
                    appInfo.appName = label;
                    if (!skipIcon) {
                        Drawable drawable = null;
                        try {
                            LauncherApps launcherApps = (LauncherApps) PAApplication.instance.getSystemService("launcherapps");
                            List activityList = launcherApps == null ? null : launcherApps.getActivityList(packageName, Process.myUserHandle());
                            if (activityList != null && !activityList.isEmpty()) {
                                drawable = ((LauncherActivityInfo) activityList.get(0)).getIcon(0);
                            }
                        } catch (Exception unused2) {
                        }
                        // A failed or empty launcher lookup leaves drawable null, so the icon
                        // comes from ApplicationInfo.
                        if (drawable == null) {
                            drawable = applicationInfo.loadIcon(packageManager);
                        }
                        appInfo.appIcon = drawable;
                    }
                }
                // Version and install times are copied even when applicationInfo is null, so such
                // a record has versions but no name or icon.
                appInfo.versionName = packageInfo.versionName;
                appInfo.versionCode = packageInfo.versionCode;
                appInfo.firstInstallTime = packageInfo.firstInstallTime;
                appInfo.lastUpdateTime = packageInfo.lastUpdateTime;
            }
        } catch (Exception e) {
            Log.e("AppWidgetUtil", "getAppInfoByPackage:" + e.getMessage());
        }
        return appInfo;
    }

    /**
     * Never returns null. A null name gives "", an empty name gives itself, and a null package
     * manager gives the package name. Each failed lookup also falls back to the package name; for
     * example, an unknown "x.y" throws in getApplicationInfo and "x.y" is returned.
     */
    public static String getAppLabel(String packageName, PackageManager packageManager) {
        List activityList;
        if (TextUtils.isEmpty(packageName)) {
            if (packageName != null) {
                return packageName;
            }
            return "";
        } else if (packageManager == null) {
            return packageName;
        } else {
            try {
                LauncherApps launcherApps = (LauncherApps) PAApplication.instance.getSystemService("launcherapps");
                if (launcherApps != null && (activityList = launcherApps.getActivityList(packageName, Process.myUserHandle())) != null && !activityList.isEmpty()) {
                    CharSequence label = ((LauncherActivityInfo) activityList.get(0)).getLabel();
                    if (label != null) {
                        return label.toString();
                    }
                }
            } catch (Exception unused) {
            }
            try {
                CharSequence loadLabel = packageManager.getApplicationInfo(packageName, 0).loadLabel(packageManager);
                return loadLabel != null ? loadLabel.toString() : packageName;
            } catch (Exception unused2) {
                return packageName;
            }
        }
    }

    /**
     * Searches the providers of every profile by class name only. The package is not compared, so
     * if two packages share a provider class name, the first one listed wins.
     */
    public static AppWidgetProviderInfo getAppWidgetProviderInfo2(@NonNull Context context, @NonNull String providerName) {
        AppLogger.logDebug("AppWidgetUtil", "getAppWidgetProviderInfo() &&providerName=" + providerName);
        return findAppWidgetProviderInfo(providerName, getInstalledAppWidgets(context));
    }

    /**
     * Always returns a new list, which is empty when context is null. Each profile's providers are
     * appended in profile order, so a package installed in two profiles contributes entries from
     * both.
     */
    public static ArrayList getInstalledAppWidgets(Context context) {
        ArrayList arrayList = new ArrayList();
        if (context == null) {
            Log.e("AppWidgetUtil", "getInstalledAppWidgets failed: context == null");
            return arrayList;
        }
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        for (UserHandle userHandle : UserProfileProvider.getInstance(context).getUserProfiles()) {
            arrayList.addAll(appWidgetManager.getInstalledProvidersForProfile(userHandle));
        }
        return arrayList;
    }

    /**
     * Same gathering, limited to one package; a null context or an empty name gives an empty list
     * without logging.
     */
    public static ArrayList getInstalledAppWidgetsForPackage(Context context, String packageName) {
        ArrayList arrayList = new ArrayList();
        if (context != null && !TextUtils.isEmpty(packageName)) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            for (UserHandle userHandle : UserProfileProvider.getInstance(context).getUserProfiles()) {
                arrayList.addAll(appWidgetManager.getInstalledProvidersForPackage(packageName, userHandle));
            }
        }
        return arrayList;
    }

    /**
     * Label for a resolved activity. It prefers the matching launcher activity's label, and
     * findLauncherActivityInfo falls back to the package's first launcher activity when the class
     * is not found. Next it uses the ResolveInfo's own label, and returns "" rather than null for
     * null inputs or a null label.
     */
    public static String getResolveInfoLabel(ResolveInfo resolveInfo, PackageManager packageManager) {
        List activityList;
        if (resolveInfo == null) {
            return "";
        }
        if (packageManager == null) {
            return "";
        }
        try {
            ActivityInfo activityInfo = resolveInfo.activityInfo;
            if (activityInfo != null) {
                String packageName = activityInfo.packageName;
                String activityName = activityInfo.name;
                LauncherApps launcherApps = (LauncherApps) PAApplication.instance.getSystemService("launcherapps");
                if (launcherApps != null && (activityList = launcherApps.getActivityList(packageName, Process.myUserHandle())) != null && !activityList.isEmpty()) {
                    LauncherActivityInfo findLauncherActivityInfo = findLauncherActivityInfo(activityName, activityList);
                    if (findLauncherActivityInfo != null) {
                        CharSequence label = findLauncherActivityInfo.getLabel();
                        if (label != null) {
                            return label.toString();
                        }
                    }
                }
            }
        } catch (Exception unused) {
        }
        // Reached when activityInfo is null, the package has no launcher activity, the label is
        // null or the lookup throws.
        CharSequence loadLabel = resolveInfo.loadLabel(packageManager);
        return loadLabel != null ? loadLabel.toString() : "";
    }

    /**
     * Returns 0 when the package is not installed, including the -1 lookup failure, 1 when the
     * installed version is at least appVersion, and 2 when it is older. For example, installed 120
     * against 150 gives 2, and installed 150 gives 1. The overlay window serves as the context.
     */
    public static int getTargetAppInstallStatus2(String packageName, long appVersion) {
        int versionCode = getVersionCodeByPackage(AssistantOverlayWindow.getOverlayWindow(), packageName);
        AppLogger.logDebug("AppWidgetUtil", "getTargetAppInstallStatus() installVersionCode=" + versionCode + "&&appVersion=" + appVersion);
        if (versionCode <= 0) {
            return 0;
        }
        return versionCode >= appVersion ? 1 : 2;
    }

    /**
     * Returns -1 for a null wrapper, an empty name, a missing package or any lookup exception.
     */
    public static int getVersionCodeByPackage(@NonNull ContextWrapper contextWrapper, @NonNull String packageName) {
        if (contextWrapper != null && !TextUtils.isEmpty(packageName)) {
            try {
                PackageInfo packageInfo = contextWrapper.getPackageManager().getPackageInfo(packageName, 0);
                if (packageInfo != null) {
                    return packageInfo.versionCode;
                }
            } catch (Exception e) {
                Log.e("AppWidgetUtil", "getVersionCodeByPackage:" + e.getMessage());
            }
        }
        return -1;
    }

    /**
     * True only when the id maps to a provider info with a provider component and a non-null
     * package name; context must be non-null because getApplicationContext is called on it.
     */
    public static boolean hasAppWidgetProvider(int appWidgetId, Context context) {
        ComponentName componentName;
        AppWidgetProviderInfo appWidgetInfo = AppWidgetManager.getInstance(context.getApplicationContext()).getAppWidgetInfo(appWidgetId);
        return (appWidgetInfo == null || (componentName = appWidgetInfo.provider) == null || componentName.getPackageName() == null) ? false : true;
    }

    public static boolean hasReceiverMetaData(Context context, ComponentName componentName) {
        try {
            // 128 is PackageManager.GET_META_DATA. Without that flag metaData is not filled, and
            // the check would be false.
            ActivityInfo receiverInfo = context.getPackageManager().getReceiverInfo(componentName, 128);
            return (receiverInfo == null || receiverInfo.metaData == null) ? false : true;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("AppWidgetUtil", "isAppWidgetInstalled", e);
            return false;
        }
    }

    /**
     * Returns the first non-null provider whose class name equals providerName, ignoring package. Returns
     * null for a null or empty list.
     */
    public static AppWidgetProviderInfo findAppWidgetProviderInfo(@NonNull String providerName, ArrayList arrayList) {
        StringBuilder sb = new StringBuilder("getAppWidgetProviderInfo()  providerName = ");
        sb.append(providerName);
        sb.append(" providers = ");
        // The whole provider list is logged through its toString before the search.
        sb.append(arrayList);
        AppLogger.logDebug("AppWidgetUtil", sb.toString());
        if (arrayList != null && !arrayList.isEmpty()) {
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                AppWidgetProviderInfo appWidgetProviderInfo = (AppWidgetProviderInfo) it.next();
                if (appWidgetProviderInfo != null) {
                    ComponentName componentName = appWidgetProviderInfo.provider;
                    if (componentName != null && TextUtils.equals(providerName, componentName.getClassName())) {
                        AppLogger.logDebug("AppWidgetUtil", "find target provider");
                        return appWidgetProviderInfo;
                    }
                }
            }
        } else {
            Log.w("AppWidgetUtil", "provider is null or empty");
        }
        return null;
    }

    /**
     * Returns base info for installed packages that are either non-system or named in one of
     * InstalledAppCollector's three lists. collectInstalledApps rebuilds the launcher and widget
     * set on every call. An exception stops the scan and returns the entries collected so far.
     */
    @WorkerThread
    public static ArrayList getCommonApps(Context context) {
        ArrayList<com.miui.personalassistant.utils.AppBaseInfo> arrayList = new ArrayList<>();
        PackageManager packageManager = context.getPackageManager();
        try {
            Log.i("AppWidgetUtil", "getCommonApps call getInstalledPackages");
            List<PackageInfo> installedPackages = packageManager.getInstalledPackages(0);
            if (installedPackages != null && installedPackages.size() != 0) {
                InstalledAppCollector.collectInstalledApps(context);
                for (PackageInfo packageInfo : installedPackages) {
                    // The lowest flag bit is ApplicationInfo.FLAG_SYSTEM.
                    boolean isSystemApp = (packageInfo.applicationInfo.flags & 1) != 0;
                    String packageName = packageInfo.packageName;
                    // A non-system app always passes, while a system app passes only if a list
                    // names it. For example, a preinstalled package with a launcher icon is kept,
                    // but one with no launcher activity, no widget and no list entry is dropped.
                    if (InstalledAppCollector.installedPackages.contains(packageName) || InstalledAppCollector.recommendedPackages.contains(packageName) || InstalledAppCollector.systemPackages.contains(packageName) || !isSystemApp) {
                        com.miui.personalassistant.utils.AppBaseInfo appBaseInfo = null;
                        if (packageInfo.applicationInfo != null) {
                            appBaseInfo = new com.miui.personalassistant.utils.AppBaseInfo();
                            appBaseInfo.packageName = packageInfo.packageName;
                            appBaseInfo.versionCode = packageInfo.versionCode;
                            appBaseInfo.versionName = packageInfo.versionName;
                            appBaseInfo.firstInstallTime = packageInfo.firstInstallTime;
                            appBaseInfo.lastUpdateTime = packageInfo.lastUpdateTime;
                        }
                        if (appBaseInfo != null) {
                            arrayList.add(appBaseInfo);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e("AppWidgetUtil", "getCommonApps:" + e.getMessage());
        }
        return arrayList;
    }
}
