/*
 * Builds and launches activity intents from URIs, package names, component names, the app store
 * and the browser. Most launchers set FLAG_ACTIVITY_NEW_TASK, which Android needs to start an
 * activity from a non-activity Context. They catch launch failures, some for all exceptions and
 * some only for ActivityNotFoundException, and log them through PALog or show a "no found" toast.
 * The boolean variants report whether startActivity returned without throwing. createIntentByUri
 * relies on canIntentBeResolved to choose between the parsed intent and a plain VIEW fallback.
 */
package com.miui.personalassistant.utils;

import android.app.ApplicationPackageManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

public class JumpUtils {

    private static final String TAG = "JumpUtils";
    /**
     * Template for the app store detail page; openInMarket fills %s with the package name.
     */
    private static final String URI_MARKET_DETAIL_PAGE = "market://details?id=%s&ref=personalassistant&back=true";

    public static boolean canIntentBeResolved(Context context, Intent intent) {
        return canIntentBeResolved(context, intent, false);
    }

    /**
     * Reports whether resolution with flags 0 finds any activity. The PackageManager is cast to
     * ApplicationPackageManager for resolveActivityAsUser, and the user id 999 is passed as it
     * stands. A failed cast, a null context or any other exception is logged and gives false, as
     * does a null intent.
     */
    public static boolean canIntentBeResolved(Context context, Intent intent, boolean resolveAsUser) {
        if (intent == null) {
            return false;
        }
        boolean isCallable = false;
        try {
            ApplicationPackageManager manager = (ApplicationPackageManager) context.getPackageManager();
            ResolveInfo info;
            if (resolveAsUser) {
                info = manager.resolveActivityAsUser(intent, 0, 999);
            } else {
                info = manager.resolveActivity(intent, 0);
            }
            isCallable = info != null;
        } catch (Exception e) {
            PALog.e(TAG, "canIntentBeResolved", e);
        }
        return isCallable;
    }

    public static Intent createIntentByUri(Context context, String uri) {
        return createIntentByUri(context, uri, false);
    }

    /**
     * Returns null for an empty uri, a null context or a parse failure. If the parsed intent
     * resolves to no activity, it is replaced by a bare ACTION_VIEW intent on the same string,
     * which drops any component or extras the parse produced. The fallback is returned even if
     * nothing resolves it either.
     */
    public static Intent createIntentByUri(Context context, String uri, boolean resolveAsUser) {
        Intent intent = null;
        if (!TextUtils.isEmpty(uri) && context != null) {
            try {
                intent = Intent.parseUri(uri, 0);
                if (!canIntentBeResolved(context, intent, resolveAsUser)) {
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(uri));
                }
                // setFlags overwrites rather than adds, so any flags carried by the intent URI are
                // dropped and only NEW_TASK remains.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } catch (Exception e) {
                PALog.e(TAG, "createIntentByUri", e);
                intent = null;
            }
        }
        return intent;
    }

    /**
     * True when at least one activity matches a bare intent with this action under
     * MATCH_DEFAULT_ONLY, meaning it must accept the default category.
     */
    public static boolean isIntentExisting(Context context, String action) {
        Intent intent = new Intent(action);
        PackageManager mPackageManager = context.getPackageManager();
        List<ResolveInfo> list = mPackageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    /**
     * Sends the bug-report action with this app's package name, title, version code and version
     * name as extras. Any lookup or launch failure is logged by its message only.
     */
    public static void openBugReport(Context context){
        if(context == null){
            return;
        }

        try{
            Intent intent = new Intent("miui.intent.action.BUGREPORT");
            intent.putExtra("packageName", "com.miui.personalassistant");
            intent.putExtra("appTitle", PackageManagerUtils.getAppName(context, "com.miui.personalassistant"));
            intent.putExtra("appVersionCode", PackageManagerUtils.getAppVersionCode(context, "com.miui.personalassistant"));
            intent.putExtra("appVersionName", PackageManagerUtils.getAppVersionName(context, "com.miui.personalassistant"));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e){
            PALog.e(TAG,"openBugReport error: " +e.getMessage());
        }
    }

    public static void openInBrowser(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            PALog.e(TAG, "openInBrowser", e);
        }
    }

    public static void openInMarket(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return;
        }

        // For example, a packageName of "a.b" gives the template with %s replaced by "a.b"; no
        // escaping is applied.
        String uri = String.format(URI_MARKET_DETAIL_PAGE, packageName);
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            PALog.e(TAG, "openInMarket", e);
        }
    }

    /**
     * Uses the package's launch intent only as a template and then overrides its component with
     * pkgName and clzzName. A package without a launch intent therefore shows "no found" even if
     * clzzName exists. Only ActivityNotFoundException is caught.
     */
    public static void startActivity(Context context, String pkgName, String clzzName) {
        if (TextUtils.isEmpty(pkgName) || TextUtils.isEmpty(clzzName) || context == null) {
            return;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            Intent intent = packageManager.getLaunchIntentForPackage(pkgName);
            if (intent == null) {
                ToastUtil.show(context, "no found");
                return;
            }
            ComponentName cn = new ComponentName(pkgName, clzzName);
            intent.setComponent(cn);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.show(context, "no found");
        }
    }

    public static boolean startActivityByPackageName(Context context, String packageName) {
        boolean result = false;
        if (TextUtils.isEmpty(packageName) || context == null) {
            return false;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            Intent intent = packageManager.getLaunchIntentForPackage(packageName);
            if(intent != null){
                // RESET_TASK_IF_NEEDED with NEW_TASK makes this start behave like a launcher start
                // of the app's task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                context.startActivity(intent);
                result = true;
            } else {
                ToastUtil.show(context, "no found");
            }
        } catch (Exception e) {
            PALog.e(TAG, "startAppByPackageName", e);
            ToastUtil.show(context, "no found");
        }
        return result;
    }

    /**
     * Only ActivityNotFoundException becomes a toast; any other exception from startActivity
     * reaches the caller.
     */
    public static void startActivityByUri(Context context, String link) {
        if (TextUtils.isEmpty(link) || context == null) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(link));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.show(context, "no found");
        }
    }

    /**
     * Same as startActivityByUri, but CLEAR_TOP also finishes any activities above an existing
     * instance of the target in its task.
     */
    public static void startActivityByUriWithNewTaskAndClearTop(Context context, String link) {
        if (TextUtils.isEmpty(link) || context == null) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(link));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.show(context, "no found");
        }
    }

    /**
     * Adds NEW_TASK to the caller's own intent object. A null context or intent is caught like any
     * launch failure and yields false.
     */
    public static boolean startActivityWithFlagNewTask(Context context, Intent intent) {
        boolean result = false;
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            result = true;
        } catch (Exception e) {
            PALog.e(TAG, "startActivityNewTask", e);
        }
        return result;
    }

    /**
     * CLEAR_TASK together with NEW_TASK clears the target task before the activity starts in it.
     */
    public static boolean startActivityWithFlagsNewTaskAndClearTask(Context context, Intent intent) {
        boolean result = false;
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
            result = true;
        } catch (Exception e) {
            PALog.e(TAG, "startActivityNewClearTask", e);
        }
        return result;
    }

    /**
     * Launches the intent as given, with no flags added; failures are only logged.
     */
    public static void startActivity(Context context, Intent intent){
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            PALog.e(TAG, "startActivity", e);
        }
    }

    /**
     * The given flags are OR-ed into the ones the intent already has, and true means startActivity
     * did not throw.
     */
    public static boolean startActivity(Context context, Intent intent, int flags){
        boolean result = false;
        try {
            intent.addFlags(flags);
            context.startActivity(intent);
            result = true;
        } catch (Exception e) {
            PALog.e(TAG, "startActivity", e);
        }
        return result;
    }


    /**
     * Fires only an ACTION_VIEW for the url, with no flags, and leaves any download to the app
     * that handles it. Any exception, including one from a null url or context, is logged together
     * with the link.
     */
    public static void startDownload(String url, Context context){
        try {
            Uri downloadUri = Uri.parse(url);
            Intent startDownload = new Intent(Intent.ACTION_VIEW);
            startDownload.setData(downloadUri);
            context.startActivity(startDownload);
        } catch (Exception e) {
            PALog.e(TAG, "download error, link: " + url, e);
        }
    }
}
