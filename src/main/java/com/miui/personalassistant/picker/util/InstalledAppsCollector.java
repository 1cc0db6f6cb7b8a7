/*
 * Builds a process-wide set of installed package names from two sources: launcher activities,
 * queried for the current user and for user 999, and the packages that own installed app widgets.
 * Launcher activities whose exact component is in hiddenComponents are skipped, but widget owners
 * are added with no such check. The static package lists and hidden components are filled once in
 * the static initializer, and two Google settings activities are hidden only on non-international
 * builds. collectInstalledPackages clears the shared set and rebuilds it on each call.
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
import java.util.Collections;
import java.util.HashSet;

import miui.os.Build;

/**
 * 用来获取装了什么
 */

public final class InstalledAppsCollector {


    /**
     * A raw HashSet of package name strings, shared across the process and rebuilt by
     * collectInstalledPackages.
     */
    public static final HashSet installedPackages = new HashSet();
    /**
     * Eight package names, added in two batches of four in the static block.
     */
    public static final ArrayList<String> whitelistPackages = new ArrayList<>();
    /**
     * Twenty-five package names: six batches of four, plus com.xiaomi.misettings added on its own.
     */
    public static final ArrayList systemPackages = new ArrayList();
    /**
     * Launcher components left out of installedPackages; a ComponentName matches only when both
     * the package and the class name are equal.
     */
    public static final HashSet<ComponentName> hiddenComponents = new HashSet<>();

    static {
        Collections.addAll(whitelistPackages, "com.miui.notes", "com.xiaomi.gamecenter", "com.miui.compass",
                "com.android.email");
        Collections.addAll(whitelistPackages, "com.miui.screenrecorder", "com.miui.calculator", "com.xiaomi.scanner",
                "com.miui.weather2");
        Collections.addAll(systemPackages, "com.sohu.inputmethod.sogou.xiaomi", "com.baidu.input_mi",
                "com.miui.securitycore", "com.xiaomi.finddevice");
        Collections.addAll(systemPackages, "com.android.phone", "com.android.bluetooth", "com.android.systemui",
                "com.miui.home");
        Collections.addAll(systemPackages, "com.mi.android.globallauncher", "com.miui.tsmclient", "com.miui.hybrid",
                "com.xiaomi.payment");
        Collections.addAll(systemPackages, "com.miui.virtualsim", "com.miui.yellowpage", "com.android.quicksearchbox",
                "com.xiaomi.miplay");
        Collections.addAll(systemPackages, "com.xiaomi.xmsf", "com.xiaomi.midrop", "com.xiaomi.account",
                "com.android.midrive");
        Collections.addAll(systemPackages, "com.miui.cloudbackup", "com.miui.cloudservice",
                "com.xiaomi.simactivate.service", "com.miui.personalassistant");
        systemPackages.add("com.xiaomi.misettings");
        // The two Google settings activities are hidden only when the build is not international;
        // the other hidden entries below apply to every build.
        if (!Build.IS_INTERNATIONAL_BUILD) {
            hiddenComponents.add(new ComponentName("com.google.android.gms",
                    "com.google.android.gms.app.settings.GoogleSettingsActivity"));
            hiddenComponents.add(new ComponentName("com.google.android.gms",
                    "com.google.android.gms.common.settings.GoogleSettingsActivity"));
        }
        hiddenComponents.add(new ComponentName("com.qualcomm.qti.modemtestmode",
                "com.qualcomm.qti.modemtestmode.MbnFileActivate"));
        hiddenComponents.add(new ComponentName("com.google.android.googlequicksearchbox",
                "com.google.android.googlequicksearchbox.SearchActivity"));
        hiddenComponents.add(new ComponentName("com.google.android.googlequicksearchbox",
                "com.google.android.handsfree.HandsFreeLauncherActivity"));
        hiddenComponents.add(new ComponentName("com.google.android.inputmethod.pinyin",
                "com.google.android.apps.inputmethod.libs.framework.core.LauncherActivity"));
        hiddenComponents.add(new ComponentName("com.opera.max.oem.xiaomi", "com.opera.max.ui.v2.MainActivity"));
        hiddenComponents.add(new ComponentName("com.google.android.inputmethod.latin",
                "com.android.inputmethod.latin.setup.SetupActivity"));
    }


    public static void collectInstalledPackages(Context context) {
        // Cleared first so that packages removed since the last call drop out; the set is empty or
        // only partly filled until the method returns.
        installedPackages.clear();
        Log.i("l1", "getAllInstalledApps call queryIntentActivities");
        ApplicationPackageManager packageManager = (ApplicationPackageManager) context.getPackageManager();
        // A MAIN action with the LAUNCHER category matches activities that appear in the app
        // launcher.
        Intent intent = new Intent("android.intent.action.MAIN", null);
        intent.addCategory("android.intent.category.LAUNCHER");
        ArrayList list = new ArrayList<>();
        int providerIndex = 0;
        // Results for both users go into one list with flags 0, so a package with launcher
        // activities for both users shows up more than once, and the set collapses the duplicates.
        list.addAll(packageManager.queryIntentActivities(intent, 0));
        // launcher activities of user 999 as well
        list.addAll(packageManager.queryIntentActivitiesAsUser(intent, 0, 999));
        int size = list.size();
        int activityIndex = 0;
        // For example, with two resolved activities, a launcher activity of com.miui.notes and the
        // hidden SearchActivity of com.google.android.googlequicksearchbox, only com.miui.notes is
        // added by this activity.
        while (activityIndex < size) {
            Object item = list.get(activityIndex);
            activityIndex++;
            ResolveInfo info = (ResolveInfo) item;
            String packageName = info.activityInfo.packageName;
            ComponentName name = new ComponentName(packageName, info.activityInfo.name);
            // Only that exact activity is filtered out; its package still enters the set through
            // any other launcher activity it has.
            if (!hiddenComponents.contains(name)) {
                installedPackages.add(packageName);
            }
        }
        // Widget owners skip the hiddenComponents check, so a package whose only launcher activity
        // is hidden is still added if it provides an installed widget.
        ArrayList providers = AppWidgetUtil.getInstalledAppWidgets(context);
        int providerCount = providers.size();
        while (providerIndex < providerCount) {
            Object item = providers.get(providerIndex);
            providerIndex++;
            // Each element is cast to AppWidgetProviderInfo, and the package name is read from its
            // provider ComponentName.
            installedPackages.add(((AppWidgetProviderInfo) item).provider.getPackageName());
        }
    }
}
