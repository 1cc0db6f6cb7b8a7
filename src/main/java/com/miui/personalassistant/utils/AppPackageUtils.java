/*
 * Answers questions about installed packages through PackageManager (installed or in XSpace,
 * label, version, icon, launch intent) and reads the launcher's favorites provider for dock apps
 * and the security system service for privacy apps. Each static method stands alone. Each catches
 * its expected lookup failure and returns a fallback instead of throwing: false, an empty string,
 * 0, null or an empty list. Callers must treat those values as "not found".
 */
package com.miui.personalassistant.utils;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appfunctions.y_2;

import miui.security.SecurityManager;
import miui.securityspace.XSpaceUserHandle;

public final class AppPackageUtils {
    public static final AtomicInteger retryCount = new AtomicInteger(0);
    public static final AtomicInteger errorCount = new AtomicInteger(0);

    public static boolean isAppInstalled(@Nullable Context context, @Nullable String packageName) {
        // A null context or a null or empty name returns false before PackageManager is touched.
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // An unknown package throws NameNotFoundException rather than returning null, and the
            // catch turns that into false.
            return context.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (NameNotFoundException unused) {
            AppLog2.debugLog("l1", "NameNotFound " + packageName);
            return false;
        }
    }

    /**
     * isXSpace selects exactly one check: false asks whether the package is installed for this user, true
     * asks whether it is in XSpace.
     */
    public static boolean isAppAvailable(@NonNull Context context, @NonNull String packageName, boolean isXSpace) {
        return (!isXSpace && isAppInstalled(context, packageName)) || (isXSpace && XSpaceUserHandle.isAppInXSpace(context, packageName));
    }

    @Nullable
    public static String getAppLabel(@NonNull Context context, @NonNull String packageName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            return packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
                    .loadLabel(packageManager)
                    .toString();
        } catch (NameNotFoundException e) {
            Log.e("l1", y_2.a("NameNotFound ", packageName));
            // A missing package gives an empty string, not null, despite the Nullable annotation.
            return "";
        }
    }

    @Nullable
    public static String getAppLabelByActivity(@NonNull Context context, @NonNull String packageName, @NonNull String activityName) {
        String logMessage = "getAppNameByActivityInfo ";
        try {
            PackageManager packageManager = context.getPackageManager();
            // The activity's own label is tried first. If that component is not found, the
            // package's application label is used, or an empty string if the package is missing
            // too.
            return packageManager.getActivityInfo(new ComponentName(packageName, activityName), PackageManager.GET_META_DATA)
                    .loadLabel(packageManager)
                    .toString();
        } catch (NameNotFoundException e) {
            Log.e("l1", logMessage, e);
            return getAppLabel(context, packageName);
        }
    }

    public static int getVersionCode(@Nullable Context context, @NonNull String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA).versionCode;
        } catch (NameNotFoundException e) {
            Log.e("l1", y_2.a("NameNotFound ", packageName));
            // 0 also stands for a missing package, so it can't be told apart from an app whose
            // version code really is 0.
            return 0;
        }
    }

    @Nullable
    public static String getVersionName(@Nullable Context context, @NonNull String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA).versionName;
        } catch (NameNotFoundException e) {
            Log.e("l1", y_2.a("NameNotFound ", packageName));
            return "";
        }
    }

    @SuppressLint("Range")
    @Nullable
    public static ArrayList getAppsInDocker(@Nullable Context context) {
        Exception e;
        ArrayList arrayList;
        // Every failure path returns null, never an empty list, because a list is only returned
        // once at least one row exists.
        if (context == null) {
            return null;
        }
        ContentProviderClient contentProviderClient = null;
        Cursor cursor = null;
        try {
            Uri parse = Uri.parse("content://com.miui.home.launcher.settings/favorites");
            // An unstable client keeps a crash of the launcher's provider process from taking this
            // process down. The finally block closes it.
            contentProviderClient = context.getContentResolver().acquireUnstableContentProviderClient(parse);
            if (contentProviderClient == null) {
                Log.i("l1", "cannot get docker app, client is null");
                return null;
            }
            // container -101 holds the launcher's dock items
            cursor = contentProviderClient.query(parse, new String[]{"iconPackage"}, "container = ?", new String[]{Integer.toString(-101)}, "");
            // A null cursor and a cursor with zero rows both fall through to the "no data" branch.
            if (cursor != null && cursor.getCount() > 0) {
                arrayList = new ArrayList();
                while (cursor.moveToNext()) {
                    // Rows are added as they are, so a null iconPackage adds null and duplicates
                    // are kept.
                    arrayList.add(cursor.getString(cursor.getColumnIndex("iconPackage")));
                }
                return arrayList;
            }
            Log.i("l1", "cannot get docker app, no data");
            return null;
        } catch (Exception e2) {
            e = e2;
            Log.e("l1", "getAppsInDocker", e);
            return null;
        } finally {
            // The cursor is closed before the client that produced it. An exception from closing
            // the client is swallowed so it can't replace the return value.
            IoUtils.close(cursor);
            if (contentProviderClient != null) {
                try {
                    contentProviderClient.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    @NonNull
    public static List<String> getPrivacyApps(@Nullable Context context) {
        List<String> allPrivacyApps = new ArrayList<>();
        try {
            // A null context or a failing security service is caught, and the empty list created
            // above is returned.
            return ((SecurityManager) context.getSystemService("security")).getAllPrivacyApps(0);
        } catch (Exception e) {
            Log.e("l1", "getPrivacyApps", e);
            return allPrivacyApps;
        }
    }

    public static Drawable getAppIcon(Context context, String packageName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            // 128 is PackageManager.GET_META_DATA, the flag the label lookups use. A missing
            // package gives null.
            return packageManager.getApplicationInfo(packageName, 128).loadIcon(packageManager);
        } catch (PackageManager.NameNotFoundException unused) {
            Log.e("l1", y_2.a("NameNotFound ", packageName));
            return null;
        }
    }

    public static Intent getLaunchIntent(Context context, String packageName) {
        // Null when the package is missing or has no launchable activity, so the flag is set only
        // on a real intent.
        Intent launchIntentForPackage = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launchIntentForPackage != null) {
            // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, which lets the intent start from a
            // non-Activity context. setFlags replaces any flags already present.
            launchIntentForPackage.setFlags(268435456);
        }
        return launchIntentForPackage;
    }
}
