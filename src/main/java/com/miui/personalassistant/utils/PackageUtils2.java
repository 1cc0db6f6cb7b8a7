/*
 * Groups alias names for the same package lookups: three methods check installation, two read a
 * label, three read a version code and two a version name, and each alias in a group makes the
 * same call. isAppAvailable and isAppInstalledInXspace reach the same lookup, the first with false
 * and the second with the caller's flag.
 */
package com.miui.personalassistant.utils;

import android.content.Context;
import android.content.Intent;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Package lookups under the names the newer code calls; each is answered by AppPackageUtils.
 */
public final class PackageUtils2 {

    /** Cached version codes of the assistant and the launcher (0 until read). */
    public static final AtomicInteger assistantVersionCode = new AtomicInteger(0);
    /**
     * Starts at 0 like assistantVersionCode; as an AtomicInteger it can be read and set from
     * different threads without locks.
     */
    public static final AtomicInteger launchVersionCode = new AtomicInteger(0);
    /**
     * A shared counter starting at 0; AtomicInteger makes updates from different threads atomic.
     */
    public static final AtomicInteger counter = new AtomicInteger(0);

    /**
     * Private so the class serves only as a holder of static methods.
     */
    private PackageUtils2() {
    }

    /**
     * Same call as isPackageInstalled and isInstalled; the three differ only in name.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        return AppPackageUtils.isAppInstalled(context, packageName);
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        return AppPackageUtils.isAppInstalled(context, packageName);
    }

    public static boolean isInstalled(Context context, String packageName) {
        return AppPackageUtils.isAppInstalled(context, packageName);
    }

    /**
     * Passes false as the third argument, so it equals isAppInstalledInXspace with the flag off.
     */
    public static boolean isAppAvailable(Context context, String packageName) {
        return AppPackageUtils.isAppAvailable(context, packageName, false);
    }

    /**
     * xspace goes straight through as the third argument of AppPackageUtils.isAppAvailable.
     */
    public static boolean isAppInstalledInXspace(Context context, String packageName, boolean xspace) {
        return AppPackageUtils.isAppAvailable(context, packageName, xspace);
    }

    public static String getAppLabel(Context context, String packageName) {
        return AppPackageUtils.getAppLabel(context, packageName);
    }

    public static String getAppName(Context context, String packageName) {
        return AppPackageUtils.getAppLabel(context, packageName);
    }

    /**
     * Looks up the label by package and activity class, unlike getAppName, which takes the package
     * only.
     */
    public static String getAppNameByActivityInfo(Context context, String packageName, String className) {
        return AppPackageUtils.getAppLabelByActivity(context, packageName, className);
    }

    /**
     * getVersionCode, getAppVersionCode and getInstalledVersionCode make the same call and return
     * the same value.
     */
    public static int getVersionCode(Context context, String packageName) {
        return AppPackageUtils.getVersionCode(context, packageName);
    }

    public static int getAppVersionCode(Context context, String packageName) {
        return AppPackageUtils.getVersionCode(context, packageName);
    }

    public static int getInstalledVersionCode(Context context, String packageName) {
        return AppPackageUtils.getVersionCode(context, packageName);
    }

    public static String getVersionName(Context context, String packageName) {
        return AppPackageUtils.getVersionName(context, packageName);
    }

    public static String getAppVersionName(Context context, String packageName) {
        return AppPackageUtils.getVersionName(context, packageName);
    }

    public static Intent getLaunchIntent(Context context, String packageName) {
        return AppPackageUtils.getLaunchIntent(context, packageName);
    }

    /** Apps in the launcher's dock, or null when they can't be read. */
    @SuppressWarnings("unchecked")
    public static List<String> getExcludedApps(Context context) {
        return AppPackageUtils.getAppsInDocker(context);
    }

    /** The user's privacy (hidden) apps; empty when they can't be read. */
    public static List<String> getExcludedPackageNames(Context context) {
        return AppPackageUtils.getPrivacyApps(context);
    }
}
