/*
 * Looks up facts about installed packages through the PackageManager: icon, label, version and
 * launch intent, and whether a package is installed. It also reads the package names in the
 * launcher's dock from the home screen's content provider and asks the system security service for
 * privacy apps. Each lookup catches its own failure, logs it and returns a fallback (null, an
 * empty string, 0, false or an empty list) instead of throwing, so callers must check for those
 * values. getAppNameByActivity falls back on getAppName, and isAppExists builds on isAppInstalled;
 * no method keeps state between calls.
 */
package com.miui.personalassistant.utils;

import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import miui.securityspace.XSpaceUserHandle;

public final class AppInfoUtil {
    public static final AtomicInteger requestCount = new AtomicInteger(0);
    public static final AtomicInteger errorCount = new AtomicInteger(0);

    /**
     * Resolves the ApplicationInfo with GET_META_DATA (128) and lets it load the icon through the
     * same PackageManager; an unknown package is logged and yields null, so callers need a
     * placeholder.
     */
    public static Drawable getAppIcon(Context context, String packageName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            return packageManager.getApplicationInfo(packageName, 128).loadIcon(packageManager);
        } catch (PackageManager.NameNotFoundException e) {
            String message = androidx.appfunctions.y_2.a("NameNotFound ", packageName);
            boolean debugEnabled = DebugLog.debugEnabled;
            Log.e("n1", message);
            return null;
        }
    }

    /**
     * Returns null when the package has no launchable entry point; otherwise
     * FLAG_ACTIVITY_NEW_TASK replaces the intent's flags so it can be started from a non-activity
     * context.
     */
    public static Intent getLaunchIntent(Context context, String packageName) {
        Intent launchIntentForPackage = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launchIntentForPackage != null) {
            launchIntentForPackage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return launchIntentForPackage;
    }

    /**
     * Loads the application label; an unknown package yields an empty string rather than null.
     */
    public static String getAppName(Context context, String packageName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            return packageManager.getApplicationInfo(packageName, 128).loadLabel(packageManager).toString();
        } catch (PackageManager.NameNotFoundException e) {
            String message = androidx.appfunctions.y_2.a("NameNotFound ", packageName);
            boolean debugEnabled = DebugLog.debugEnabled;
            Log.e("n1", message);
            return "";
        }
    }

    /**
     * Prefers the label of the given activity and falls back on getAppName when that component
     * isn't found, so the result is the activity label, the app label, or an empty string when the
     * package itself is missing; a renamed activity still gets its app's label.
     */
    public static String getAppNameByActivity(Context context, String packageName, String activity) {
        try {
            PackageManager packageManager = context.getPackageManager();
            return packageManager.getActivityInfo(new ComponentName(packageName, activity), 128).loadLabel(packageManager).toString();
        } catch (PackageManager.NameNotFoundException e) {
            boolean debugEnabled = DebugLog.debugEnabled;
            Log.e("n1", "getAppNameByActivityInfo ", e);
            return getAppName(context, packageName);
        }
    }

    /**
     * Reads the int versionCode; 0 stands for an unknown package, so callers comparing versions
     * should treat 0 as absent.
     */
    public static int getVersionCode(Context context, String packageName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            return packageManager.getPackageInfo(packageName, 128).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            String message = androidx.appfunctions.y_2.a("NameNotFound ", packageName);
            boolean debugEnabled = DebugLog.debugEnabled;
            Log.e("n1", message);
            return 0;
        }
    }

    /**
     * Returns versionName, or an empty string for an unknown package; versionName itself is null
     * when the package declares none.
     */
    public static String getVersionName(Context context, String packageName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            return packageManager.getPackageInfo(packageName, 128).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            String message = androidx.appfunctions.y_2.a("NameNotFound ", packageName);
            boolean debugEnabled = DebugLog.debugEnabled;
            Log.e("n1", message);
            return "";
        }
    }

    /**
     * Returns the dock's package names in the order the provider gives them, or null in every
     * failure case: null context, no provider client, no rows, or any exception. An empty dock
     * therefore yields null, never an empty list.
     */
    public static ArrayList<String> getAppsInDocker(Context context) {
        if (context == null) {
            return null;
        }
        Cursor cursor = null;
        ContentProviderClient contentProviderClient = null;
        try {
            Uri uri = Uri.parse("content://com.miui.home.launcher.settings/favorites");
            // An unstable client makes a crash of the launcher's provider process surface as an
            // exception, caught below, rather than ending this process.
            contentProviderClient = context.getContentResolver().acquireUnstableContentProviderClient(uri);
            if (contentProviderClient == null) {
                boolean debugEnabled = DebugLog.debugEnabled;
                Log.i("n1", "cannot get docker app, client is null");
                return null;
            }
            // -101 is the launcher's dock (hotseat) container
            cursor = contentProviderClient.query(uri, new String[]{"iconPackage"}, "container = ?", new String[]{Integer.toString(-101)}, "");
            if (cursor != null && cursor.getCount() > 0) {
                ArrayList<String> arrayList = new ArrayList<>();
                while (cursor.moveToNext()) {
                    // A dock row without an icon package adds a null entry, and duplicate packages
                    // are kept.
                    arrayList.add(cursor.getString(cursor.getColumnIndex("iconPackage")));
                }
                return arrayList;
            }
            boolean debugEnabled = DebugLog.debugEnabled;
            Log.i("n1", "cannot get docker app, no data");
            return null;
        } catch (Exception e) {
            boolean debugEnabled = DebugLog.debugEnabled;
            Log.e("n1", "getAppsInDocker", e);
            return null;
        } finally {
            // Runs on every return path, including the early null returns inside the try; a
            // failing close is swallowed so it cannot replace the method's result.
            IoUtils.closeQuietly(cursor);
            if (contentProviderClient != null) {
                try {
                    contentProviderClient.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Asks the system "security" service for the privacy apps of user 0; if the service is missing
     * or the cast or call fails, the exception is logged and the pre-built empty list is returned.
     */
    public static List<String> getPrivacyApps(Context context) {
        ArrayList<String> arrayList = new ArrayList<>();
        try {
            return ((miui.security.SecurityManager) context.getSystemService("security")).getAllPrivacyApps(0);
        } catch (Exception e) {
            boolean debugEnabled = DebugLog.debugEnabled;
            Log.e("n1", "getPrivacyApps", e);
            return arrayList;
        }
    }

    /**
     * True only when the context is non-null, the name non-empty and getPackageInfo finds the
     * package; a missing package is logged through DebugLog at debug level, not as an error.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        if (context != null && !TextUtils.isEmpty(packageName)) {
            try {
                if (context.getPackageManager().getPackageInfo(packageName, 0) != null) {
                    return true;
                }
            } catch (PackageManager.NameNotFoundException e) {
                DebugLog.logDebug("n1", "NameNotFound " + packageName);
                return false;
            }
        }
        return false;
    }

    /**
     * With inXSpace false this is isAppInstalled; with it true only XSpaceUserHandle decides, so
     * (ctx, pkg, true) for an app installed only in the main profile goes to the XSpace check
     * alone.
     */
    public static boolean isAppExists(Context context, String packageName, boolean inXSpace) {
        if (!inXSpace && isAppInstalled(context, packageName)) {
            return true;
        }
        if (inXSpace) {
            return XSpaceUserHandle.isAppInXSpace(context, packageName);
        }
        return false;
    }
}
