/*
 * Starts activities and views URLs for callers that may not be activities, so most paths add
 * FLAG_ACTIVITY_NEW_TASK, and each catches its own failure rather than passing it on. Failures are
 * reported in one of three ways: logged only, logged with a false return, or shown as a toast when
 * no app can view a URL. startActivity checks that the intent resolves, through
 * canIntentBeResolved, before starting it. Several methods forward under other names to
 * canIntentBeResolved, openUrl or startActivity.
 */
package com.miui.personalassistant.utils;

import android.app.ApplicationPackageManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.UUID;

public final class IntentUtils2 {
    public static final int DEFAULT_FLAGS = 0;

    /**
     * Resolves with no flags; the cast to ApplicationPackageManager means a PackageManager of
     * another class throws ClassCastException, which is caught and reported as false, as is a null
     * context.
     */
    public static boolean canIntentBeResolved(Context context, Intent intent) {
        if (intent == null) {
            return false;
        }
        try {
            if (((ApplicationPackageManager) context.getPackageManager()).resolveActivity(intent, 0) != null) {
                return true;
            }
        } catch (Exception e) {
            boolean debugEnabled = DebugLog.debugEnabled;
            Log.e("q0", "canIntentBeResolved", e);
        }
        return false;
    }

    /** canIntentBeResolved under the name other callers use. */
    public static boolean canResolveIntent(Context context, Intent intent) {
        return canIntentBeResolved(context, intent);
    }

    /** openUrl (a view of the url in a new task) under the name other callers use. */
    public static void openUrlNewTask(Context context, String url) {
        openUrl(context, url);
    }

    /**
     * Removing the 4 dashes from the 36-character UUID string leaves 32 lowercase hex digits.
     */
    public static String generateUuid() {
        return UUID.randomUUID().toString().replaceAll("-", "");
    }

    /**
     * Does nothing for a null context or empty url; any failure, including no handler, is only
     * logged, unlike openUrl, which shows a toast.
     */
    public static void openInBrowser(Context context, String url) {
        if (context != null && !TextUtils.isEmpty(url)) {
            try {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                boolean debugEnabled = DebugLog.debugEnabled;
                Log.e("q0", "openInBrowser", e);
            }
        }
    }

    public static void openInMarket(Context context, String packageName) {
        if (context != null && !TextUtils.isEmpty(packageName)) {
            // The package name is passed with a market details prefix and a ref/back suffix to
            // x_2.a, and the result is viewed as a URI in a new task; if no store app handles it,
            // the exception is only logged.
            String marketUrl = androidx.appfunctions.x_2.a("market://details?id=", packageName, "&ref=personalassistant&back=true");
            try {
                context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(marketUrl)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (Exception e) {
                boolean debugEnabled = DebugLog.debugEnabled;
                Log.e("q0", "openInMarket", e);
            }
        }
    }

    /**
     * Only ActivityNotFoundException is caught and shown as a toast; other exceptions from parsing
     * or starting reach the caller.
     */
    public static void openUrl(Context context, String url) {
        if (!TextUtils.isEmpty(url) && context != null) {
            try {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                ToastUtils.showToast(context, "no found");
            }
        }
    }

    public static void openUrlAlternate(Context context, String url) {
        if (!TextUtils.isEmpty(url) && context != null) {
            try {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(url));
                // 335544320 is FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TOP, so if the target
                // activity already runs in its task, the activities above it are cleared.
                intent.setFlags(335544320);
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                ToastUtils.showToast(context, "no found");
            }
        }
    }

    /**
     * Adds the flags to the caller's own intent, so it stays changed even when starting fails;
     * true means startActivity returned without throwing, and a null context or intent yields
     * false through the catch.
     */
    public static boolean startActivityWithFlags(Context context, Intent intent, int flags) {
        try {
            intent.addFlags(flags);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            boolean debugEnabled = DebugLog.debugEnabled;
            Log.e("q0", "startActivity", e);
            return false;
        }
    }

    /**
     * Like startActivityWithFlags with FLAG_ACTIVITY_NEW_TASK, but reports no result.
     */
    public static void startActivityNewTask(Context context, Intent intent) {
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            boolean debugEnabled = DebugLog.debugEnabled;
            Log.e("q0", "startActivityNewTask", e);
        }
    }

    public static void startActivityNewClearTask(Context context, Intent intent) {
        try {
            // 268468224 is FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TASK, so the target's
            // existing task is cleared before the activity starts.
            intent.addFlags(268468224);
            context.startActivity(intent);
        } catch (Exception e) {
            boolean debugEnabled = DebugLog.debugEnabled;
            Log.e("q0", "startActivityNewClearTask", e);
        }
    }

    /**
     * Opens url for viewing in a new task that replaces any task the target already has.
     */
    public static void openUrlClearTask(Context context, String url) {
        if (TextUtils.isEmpty(url) || context == null) {
            return;
        }
        startActivityNewClearTask(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * startActivity under the name some callers use: null-safe, resolvability-checked, errors logged.
     */
    public static void startActivitySafely(Context context, Intent intent) {
        startActivity(context, intent);
    }

    /**
     * Null input and unresolvable intents are logged and dropped, and any start failure is logged,
     * so the caller gets neither an exception nor a result.
     */
    public static void startActivity(Context context, Intent intent) {
        if (context == null || intent == null) {
            boolean debugEnabled = DebugLog.debugEnabled;
            Log.e("q0", "startActivity: context or intent is null");
            return;
        }
        try {
            // Resolving first turns a missing handler into a log line rather than an
            // ActivityNotFoundException.
            if (!canIntentBeResolved(context, intent)) {
                boolean debugEnabled = DebugLog.debugEnabled;
                Log.e("q0", "startActivity: intent cannot be resolved -> ");
            } else {
                // A widget's receiver or a service has no task of its own to start the page in.
                if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            boolean debugEnabled = DebugLog.debugEnabled;
            Log.e("q0", "startActivity failed: ", e);
        }
    }
}
