/*
 * Answers questions about installed apps through PackageManager, the launcher's favorites content
 * provider and the "security" system service. It covers launcher activities, icons, labels,
 * versions, install state, docked apps and privacy apps. Lookups catch their exceptions, log them
 * and return a fallback such as null, "", 0, false or an empty list, so callers must check results
 * instead of catching. The activity-level icon and name lookups fall back to the package-level
 * ones.
 */
package com.miui.personalassistant.utils;

import android.app.ApplicationPackageManager;
import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import miui.securityspace.XSpaceUserHandle;

public class PackageManagerUtils {

    private static final String TAG = PackageManagerUtils.class.getSimpleName();

    /**
     * Adds the launcher activities of the calling user and then those of user 999 to one list.
     * Duplicates are not removed, so an app present for both users appears twice.
     * queryIntentActivitiesAsUser is why the PackageManager is cast to ApplicationPackageManager.
     */
    public static List<ResolveInfo> getAllInstalledApps(Context context) {
        ApplicationPackageManager pm = (ApplicationPackageManager) context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> resolveInfo = new ArrayList<>();
        resolveInfo.addAll(pm.queryIntentActivities(intent, 0));
        resolveInfo.addAll(pm.queryIntentActivitiesAsUser(intent, 0, 999));
        return resolveInfo;
    }

    public static List<ResolveInfo> getAllInstalledAppsAsUser(Context context, Intent intent, int flags, int userId) {
        ApplicationPackageManager pm = (ApplicationPackageManager) context.getPackageManager();
        List<ResolveInfo> ris = pm.queryIntentActivitiesAsUser(intent, flags, userId);
        // The result is copied into a new ArrayList, giving the caller a list it can modify.
        return new ArrayList<>(ris);
    }

    public static Drawable getAppIcon(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            // Returns the application icon; an unknown package is logged and yields null.
            return pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA).loadIcon(pm);
        } catch (PackageManager.NameNotFoundException e) {
            PALog.e(TAG, "NameNotFound " + packageName);
        }
        return null;
    }

    public static Drawable getAppIconByActivityInfo(Context context, String packageName, String activityName) {
        PackageManager pm = context.getPackageManager();
        try {
            // Tries the activity's own icon first. If that component is not found, it falls back
            // to getAppIcon, which can still return null.
            return pm.getActivityInfo(new ComponentName(packageName, activityName), PackageManager.GET_META_DATA)
                    .loadIcon(pm);
        } catch (PackageManager.NameNotFoundException e) {
            PALog.e(TAG, "getAppIconByActivityInfo ", e);
        }
        return getAppIcon(context, packageName);
    }

    public static String getAppName(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            // Returns the application label as text; an unknown package yields "".
            return pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
                    .loadLabel(pm).toString();
        } catch (PackageManager.NameNotFoundException e) {
            PALog.e(TAG, "NameNotFound " + packageName);
        }
        return "";
    }

    public static String getAppNameByActivityInfo(Context context, String packageName, String activityName) {
        PackageManager pm = context.getPackageManager();
        try {
            // Uses the activity label when the component exists, otherwise the application label
            // from getAppName, or "" if the package is unknown too.
            return pm.getActivityInfo(new ComponentName(packageName, activityName), PackageManager.GET_META_DATA)
                    .loadLabel(pm).toString();
        } catch (PackageManager.NameNotFoundException e) {
            PALog.e(TAG, "getAppNameByActivityInfo ", e);
        }
        return getAppName(context, packageName);
    }

    public static int getAppVersionCode(Context context, String packageName) {
        // Starts at 0, so an unknown package reports version code 0.
        int versionCode = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            PALog.e(TAG, "NameNotFound " + packageName);
        }
        return versionCode;
    }

    public static String getAppVersionName(Context context, String packageName) {
        // Starts at "", so an unknown package reports an empty version name.
        String versionName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            PALog.e(TAG, "NameNotFound " + packageName);
        }
        return versionName;
    }

    /**
     * Reads the iconPackage column of the launcher favorites rows whose container is -101. It
     * returns null, not an empty list, for a null context, a missing provider, zero rows or any
     * exception. Row values are added as read, so the list can hold nulls.
     */
    public static List<String> getAppsInDocker(Context context) {
        if (context == null) {
            return null;
        }
        ContentProviderClient providerClient = null;
        Cursor cursor = null;
        try {
            Uri favorites = Uri.parse("content://com.miui.home.launcher.settings/favorites");
            // An unstable client is used so that the death of the provider's process does not also
            // kill this process.
            providerClient = context.getContentResolver().acquireUnstableContentProviderClient(favorites);
            if (providerClient == null) {
                PALog.i(TAG, "cannot get docker app, client is null");
                return null;
            }

            cursor = providerClient.query(favorites, new String[]{
                    "iconPackage"}, "container = ?", new String[]{Integer.toString(-101)}, "");

            if (cursor == null || cursor.getCount() <= 0) {
                PALog.i(TAG, "cannot get docker app, no data");
                return null;
            }

            List<String> result = new ArrayList<>();
            while (cursor.moveToNext()) {
                result.add(cursor.getString(cursor.getColumnIndex("iconPackage")));
            }

            return result;

        } catch (Exception e) {
            PALog.e(TAG, "getAppsInDocker", e);
        } finally {
            IOUtils.closeQuietly(cursor);
            IOUtils.closeProviderClientQuietly(providerClient);
        }

        return null;
    }

    public static List<String> getPrivacyApps(Context context) {
        // Starts with an empty list, so a failing service call returns empty rather than null. The
        // service is looked up by the name "security" and cast to the platform SecurityManager.
        List<String> resultPrivacyAppList = new ArrayList<>();
        try {
            resultPrivacyAppList = ((miui.security.SecurityManager) context.getSystemService("security")).getAllPrivacyApps(0);
        } catch (Exception e) {
            PALog.e(TAG, "getPrivacyApps", e);
        }
        return resultPrivacyAppList;
    }

    /**
     * 给定的package是否有启动Activity
     */
    public static boolean hasLaunchIntent(Context context, String packageName) {
        // A null context or an empty package name is answered false without querying. Any
        // exception from the lookup is logged and also reported as false.
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            return packageManager.getLaunchIntentForPackage(packageName) != null;
        } catch (Exception e) {
            PALog.e(TAG, "hasLaunchIntent(" + packageName + ")", e);
        }
        return false;
    }

    public static boolean isAppInstalled(Context context, String packageName, boolean checkXSpace) {
        // checkXSpace selects exactly one test. When it is false, only the normal install check
        // runs. When it is true, only XSpaceUserHandle.isAppInXSpace decides, so an app installed
        // just for the main user reports false.
        return (!checkXSpace && isAppInstalled(context, packageName))
                || (checkXSpace && XSpaceUserHandle.isAppInXSpace(context, packageName));
    }

    /**
     * Same query as getAllInstalledApps: the calling user's launcher activities followed by those
     * of user 999, without removing duplicates.
     */
    public static List<ResolveInfo> loadAllApps(Context context) {
        ApplicationPackageManager pm = (ApplicationPackageManager) context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> resolveInfo = new ArrayList<>();
        resolveInfo.addAll(pm.queryIntentActivities(intent, 0));
        resolveInfo.addAll(pm.queryIntentActivitiesAsUser(intent, 0, 999));
        return resolveInfo;
    }

    /**
     * 给定的package是否已经安装
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            // Flags 0 request only basic package info. An unknown package throws
            // NameNotFoundException, which is logged at debug level, and the method returns false.
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            return packageInfo != null;
        } catch (PackageManager.NameNotFoundException e) {
            PALog.d(TAG, "NameNotFound " + packageName);
        }
        return false;
    }

}
