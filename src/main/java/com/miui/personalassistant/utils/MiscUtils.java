/*
 * Unrelated static helpers: package-manager lookups for an app's label, version code and install
 * state, emptiness checks, list building, a screen-update broadcast, soft-keyboard display,
 * new-task activity launch and tolerant int parsing. The lookup, launch and parse helpers catch
 * their expected failure and return a fallback value (null, 0, empty string or false) instead of
 * throwing.
 */
package com.miui.personalassistant.utils;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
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

public final class MiscUtils {
    public static final int NONE = 0;

    public static String getAppLabel(PAApplication context, String pkg) {
        try {
            PackageManager pm = context.getPackageManager();
            // Returns null when pkg is not installed. GET_META_DATA is requested, but only the
            // label is read.
            ApplicationInfo ai = pm.getApplicationInfo(pkg, PackageManager.GET_META_DATA);
            return ai.loadLabel(pm).toString();
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("h2", "NameNotFound ".concat(pkg));
        }
        return null;
    }

    public static int getAppVersionCode(Application context, String pkg) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(pkg, PackageManager.GET_META_DATA);
            // 0 is also the not-found result, so it can't be told apart from an installed package
            // whose versionCode is 0.
            return pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("h2", "NameNotFound ".concat(pkg));
        }
        return 0;
    }

    public static String getTicketVersionName(PAApplication paApplication) {
        try {
            // An empty string, not null, is the result when the package is missing.
            PackageInfo packageInfo = paApplication.getPackageManager().getPackageInfo("com.MobileTicket", PackageManager.GET_META_DATA);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("h2", e.getMessage());
        }
        return "";
    }

    public static boolean isEmptyObject(Object object) {
        if (object == null) {
            return true;
        }

        // Arrays are checked by reflection, so primitive arrays such as int[] work too. Any type
        // not handled below, such as a boxed number, counts as non-empty.
        if (object.getClass().isArray()) {
            return Array.getLength(object) == 0;
        }
        if (object instanceof Collection) {
            return ((Collection<?>) object).isEmpty();
        }
        if (object instanceof Map) {
            return ((Map<?, ?>) object).isEmpty();
        }
        if (object instanceof CharSequence) {
            // length() is never negative, so this is the same as checking for zero.
            return ((CharSequence) object).length() <= 0;
        }

        return false;
    }

    public static <E> boolean isListEmpty(List<E> list) {
        return list == null || list.isEmpty();
    }

    public static <E> boolean isListNotEmpty(List<E> list) {
        return list != null && !list.isEmpty();
    }

    public static boolean isPackageInstalled(Context context, String pkgName) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(pkgName, 0);
            // Flags 0 fetches only basic info. Only NameNotFoundException is caught, so other
            // runtime errors still propagate.
            return packageInfo != null;
        } catch (PackageManager.NameNotFoundException ignored) {
            return false;
        }
    }

    public static <E> ArrayList<E> newArrayList(E... elements) {
        // Leaves about 10% headroom plus 5 slots: for 20 elements, 5 + 2200/100 = 27, with integer
        // division rounding down. A null varargs array throws here.
        int capacity = 5 + (elements.length * 110) / 100;
        ArrayList<E> list = new ArrayList<>(capacity);
        Collections.addAll(list, elements);
        return list;
    }

    public static void sendUpdateScreenBroadcast(Context context) {
        Log.i("h2", "sendUpdateScreenBroadcast context=" + context);
        Intent intent = new Intent();
        // The broadcast is sent implicitly, with only this action and the extra
        // isFromSetting=true.
        intent.setAction("miui.intent.action.MINUS_SCREEN_UPDATE");
        intent.putExtra("isFromSetting", true);
        context.sendBroadcast(intent);
    }

    public static void showSoftInput(View view) {
        Context context = view.getContext();
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // If the service lookup returns null, the keyboard is not shown and nothing is reported.
        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(view, 0);
        }
    }

    public static boolean startActivityNewTask(Context context, Intent intent) {
        try {
            // The flags are added to the caller's own intent. Together, CLEAR_TASK and NEW_TASK
            // clear any existing task of the target before it starts.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Log.e("h2", "startActivityNewClearTask", e);
        }
        return false;
    }

    public static int parseIntOrDefault(int defaultValue, String value) {
        // The default comes first in the argument order. For example, ("12", 7) gives 12, while
        // ("1.5", 7) prints a NumberFormatException trace and gives 7; null or empty text gives
        // the default with no trace.
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }

        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return defaultValue;
    }
}
