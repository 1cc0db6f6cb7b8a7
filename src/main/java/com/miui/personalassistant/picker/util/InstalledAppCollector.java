/*
 * Holds static package lists that getCommonApps uses to decide which system apps to report.
 * collectInstalledApps rebuilds installedPackages from launcher activities and widget providers.
 * The static initializer fills recommendedPackages and systemPackages once with fixed names.
 * excludedActivities names launcher components that must not, on their own, add their package.
 * installedPackages is cleared before it is refilled, so it is empty or partial until
 * collectInstalledApps returns.
 */
package com.miui.personalassistant.picker.util;

import android.app.ApplicationPackageManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import miui.os.Build;

public final class InstalledAppCollector {
    /**
     * Packages with a launcher activity outside excludedActivities, or with at least one widget
     * provider.
     */
    public static final HashSet installedPackages = new HashSet();
    public static final ArrayList<String> recommendedPackages = new ArrayList<>();
    public static final ArrayList systemPackages = new ArrayList();
    /**
     * Entries match on package and class name together, so other launcher activities of the same
     * package still count.
     */
    public static final HashSet<ComponentName> excludedActivities = new HashSet<>();

    static {
        java.util.Collections.addAll(recommendedPackages, "com.miui.notes", "com.xiaomi.gamecenter", "com.miui.compass", "com.android.email");
        java.util.Collections.addAll(recommendedPackages, "com.miui.screenrecorder", "com.miui.calculator", "com.xiaomi.scanner", "com.miui.weather2");
        java.util.Collections.addAll(systemPackages, "com.sohu.inputmethod.sogou.xiaomi", "com.baidu.input_mi", "com.miui.securitycore", "com.xiaomi.finddevice");
        java.util.Collections.addAll(systemPackages, "com.android.phone", "com.android.bluetooth", "com.android.systemui", "com.miui.home");
        java.util.Collections.addAll(systemPackages, "com.mi.android.globallauncher", "com.miui.tsmclient", "com.miui.hybrid", "com.xiaomi.payment");
        java.util.Collections.addAll(systemPackages, "com.miui.virtualsim", "com.miui.yellowpage", "com.android.quicksearchbox", "com.xiaomi.miplay");
        java.util.Collections.addAll(systemPackages, "com.xiaomi.xmsf", "com.xiaomi.midrop", "com.xiaomi.account", "com.android.midrive");
        java.util.Collections.addAll(systemPackages, "com.miui.cloudbackup", "com.miui.cloudservice", "com.xiaomi.simactivate.service", "com.miui.personalassistant");
        systemPackages.add("com.xiaomi.misettings");
        // The two extra components are excluded only when IS_INTERNATIONAL_BUILD is false.
        if (!Build.IS_INTERNATIONAL_BUILD) {
            excludedActivities.add(new ComponentName("com.google.android.gms", "com.google.android.gms.app.settings.GoogleSettingsActivity"));
            excludedActivities.add(new ComponentName("com.google.android.gms", "com.google.android.gms.common.settings.GoogleSettingsActivity"));
        }
        excludedActivities.add(new ComponentName("com.qualcomm.qti.modemtestmode", "com.qualcomm.qti.modemtestmode.MbnFileActivate"));
        excludedActivities.add(new ComponentName("com.google.android.googlequicksearchbox", "com.google.android.googlequicksearchbox.SearchActivity"));
        excludedActivities.add(new ComponentName("com.google.android.googlequicksearchbox", "com.google.android.handsfree.HandsFreeLauncherActivity"));
        excludedActivities.add(new ComponentName("com.google.android.inputmethod.pinyin", "com.google.android.apps.inputmethod.libs.framework.core.LauncherActivity"));
        excludedActivities.add(new ComponentName("com.opera.max.oem.xiaomi", "com.opera.max.ui.v2.MainActivity"));
        excludedActivities.add(new ComponentName("com.google.android.inputmethod.latin", "com.android.inputmethod.latin.setup.SetupActivity"));
    }

    /**
     * Refills installedPackages for the given context. The context's package manager must be an
     * ApplicationPackageManager, or the cast throws.
     */
    public static void collectInstalledApps(Context context) {
        HashSet hashSet = installedPackages;
        // Clearing first means packages removed since the last call drop out.
        hashSet.clear();
        Log.i("n1", "getAllInstalledApps call queryIntentActivities");
        ApplicationPackageManager packageManager = (ApplicationPackageManager) context.getPackageManager();
        Intent intent = new Intent("android.intent.action.MAIN", null);
        intent.addCategory("android.intent.category.LAUNCHER");
        ArrayList arrayList = new ArrayList();
        arrayList.addAll(packageManager.queryIntentActivities(intent, 0));
        // Launcher activities are queried for the calling user and again for user id 999, then
        // merged; packages found twice collapse in the set.
        arrayList.addAll(packageManager.queryIntentActivitiesAsUser(intent, 0, 999));
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            ResolveInfo resolveInfo = (ResolveInfo) it.next();
            String packageName = resolveInfo.activityInfo.packageName;
            // A package is added if any of its launcher activities is not excluded. A package with
            // one excluded activity and one ordinary launcher activity is still added.
            if (!excludedActivities.contains(new ComponentName(packageName, resolveInfo.activityInfo.name))) {
                hashSet.add(packageName);
            }
        }
        // Packages that expose widgets are added even if they have no launcher activity.
        Iterator it2 = AppWidgetUtil.getInstalledAppWidgets(context).iterator();
        while (it2.hasNext()) {
            hashSet.add(((AppWidgetProviderInfo) it2.next()).provider.getPackageName());
        }
    }
}
