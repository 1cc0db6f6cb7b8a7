/*
 * Static helpers for package lookups, emptiness checks, list creation, broadcasts, soft input,
 * activity launch and integer parsing. Lookups ask the PackageManager. A missing package is logged
 * under tag k2 and turned into a fallback value: null, 0 or an empty string, depending on the
 * method. Callers must check for those values, because no exception reaches them.
 */
package com.miui.personalassistant.utils;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.miui.personalassistant.PAApplication;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class CommonUtils {
    public static final int DEFAULT_VALUE = 0;

    /**
     * Returns null, not an empty string, when the package is not installed.
     */
    public static String getAppLabel(PAApplication paApplication, String packageName) {
        try {
            PackageManager packageManager = paApplication.getPackageManager();
            return packageManager.getApplicationInfo(packageName, 128).loadLabel(packageManager).toString();
        }
        catch (PackageManager.NameNotFoundException unused) {
            boolean debugEnabled = AppLogger.debugEnabled;
            Log.e("k2", "NameNotFound " + packageName);
            return null;
        }
    }

    /**
     * Returns 0 for a missing package, so callers cannot tell that apart from a real version code
     * of 0.
     */
    public static int getVersionCode(Application application, String packageName) {
        try {
            return application.getPackageManager().getPackageInfo(packageName, 128).versionCode;
        }
        catch (PackageManager.NameNotFoundException unused) {
            boolean debugEnabled = AppLogger.debugEnabled;
            Log.e("k2", "NameNotFound " + packageName);
            return 0;
        }
    }

    /**
     * Reads the versionName of one fixed package. A missing package yields an empty string and
     * logs the exception message.
     */
    public static String getMobileTicketVersionName(PAApplication paApplication) {
        try {
            return paApplication.getPackageManager().getPackageInfo("com.MobileTicket", 128).versionName;
        }
        catch (PackageManager.NameNotFoundException e) {
            String message = e.getMessage();
            boolean debugEnabled = AppLogger.debugEnabled;
            Log.e("k2", message);
            return "";
        }
    }

    /**
     * Only these count as empty: null, zero-length arrays, empty collections, empty maps and
     * zero-length character sequences. Any other object, such as the Integer 0, returns false.
     */
    public static boolean isEmptyObject(Object obj) {
        if (obj == null) {
            return true;
        }
        if (obj.getClass().isArray()) {
            return Array.getLength(obj) == 0;
        }
        if (obj instanceof Collection) {
            return ((Collection<?>) obj).isEmpty();
        }
        if (obj instanceof Map) {
            return ((Map<?, ?>) obj).isEmpty();
        }
        if (obj instanceof CharSequence) {
            return ((CharSequence) obj).length() <= 0;
        }
        return false;
    }

    public static <E> boolean isListEmpty(List<E> list) {
        return list == null || list.isEmpty();
    }

    public static <E> boolean isListNotEmpty(List<E> list) {
        return list != null && !list.isEmpty();
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            // Flags 0 asks for no extra package data, because only whether the lookup throws
            // matters here.
            if (packageManager.getPackageInfo(packageName, 0) != null) {
                return true;
            }
        }
        catch (PackageManager.NameNotFoundException ignored) {
        }
        return false;
    }

    public static <E> ArrayList<E> newArrayList(E... elements) {
        // Room for about 10% more elements plus a small margin.
        ArrayList<E> arrayList = new ArrayList<>(elements.length * 110 / 100 + 5);
        Collections.addAll(arrayList, elements);
        return arrayList;
    }

    public static void sendUpdateScreenBroadcast(Context context) {
        boolean debugEnabled = AppLogger.debugEnabled;
        Log.i("k2", "sendUpdateScreenBroadcast context=" + context);
        Intent intent = new Intent();
        // The isFromSetting extra set to true lets receivers tell that this update came from
        // settings.
        intent.setAction("miui.intent.action.MINUS_SCREEN_UPDATE");
        intent.putExtra("isFromSetting", true);
        context.sendBroadcast(intent);
    }

    public static void showSoftInput(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService("input_method");
        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(view, 0);
        }
    }

    public static boolean startActivityNewTask(Context context, Intent intent) {
        try {
            // These launch flags are added to the caller's own Intent, so that Intent is changed
            // even if the start fails.
            intent.addFlags(268468224);
            context.startActivity(intent);
            return true;
        }
        catch (Exception e) {
            boolean debugEnabled = AppLogger.debugEnabled;
            Log.e("k2", "startActivityNewClearTask", e);
            return false;
        }
    }

    /**
     * Null or empty text returns defaultValue at once. "42" gives 42. "4x2" or "99999999999" makes
     * parseInt throw, so the trace is printed and defaultValue is returned.
     */
    public static int parseIntOr(int defaultValue, String maybeNull) {
        if (TextUtils.isEmpty(maybeNull)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(maybeNull);
        }
        catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }
}
