/*
 * Static helpers for package-manager lookups, the soft keyboard, activity launches and broadcasts,
 * emptiness checks and integer parsing. Most lookups and launches catch their failure, log it
 * through PALog and return a fallback such as null, 0, an empty string or false instead of
 * throwing. openBugReport feeds the three package lookups into one intent.
 */
package com.miui.personalassistant.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.EditText;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class Util {

    /**
     * Simple class name, used as the log tag for every PALog call here.
     */
    private static final String TAG = Util.class.getSimpleName();

    /**
     * Null is ignored; otherwise focus and the keyboard are requested 200 ms later on the view's
     * own message queue.
     */
    public static void delayShowSoftInput(final EditText et) {
        if (et != null) {
            et.postDelayed(() -> {
                et.requestFocus();
                showSoftInput(et);
            }, 200L);
        }
    }

    public static String getAppName(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            return pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA).loadLabel(pm).toString();
        } catch (PackageManager.NameNotFoundException e) {
            PALog.e(TAG, "NameNotFound " + packageName);
        }
        return null;
    }

    /**
     * A missing package yields 0 after logging.
     */
    public static int getAppVersionCode(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            PALog.e(TAG, "NameNotFound " + packageName);
        }
        return 0;
    }

    /**
     * Null or empty input gives null. The text after the last slash is used only if
     * URLUtil.guessFileName yields an empty name, and a URL with no slash then keeps that empty
     * result.
     */
    public static String getFileNameByUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String fileName = URLUtil.guessFileName(url, null, null);
        if (TextUtils.isEmpty(fileName)) {
            int index = url.lastIndexOf("/");
            if (index > -1) {
                fileName = url.substring(index + 1);
            }
        }
        return fileName;
    }

    /**
     * Unlike getAppName, failure here yields an empty string rather than null.
     */
    public static String getVersionName(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            PALog.e(TAG, e.getMessage());
        }
        return "";
    }

    public static void hideSoftInput(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Arrays of any element type, primitive ones included, are measured by reflection, so new
     * int[0] is empty; a non-null object of any other kind, such as Integer 0, is not. Arguments
     * typed as List or Map bind to the typed overloads instead.
     */
    public static boolean isEmpty(Object obj) {
        if (obj == null) {
            return true;
        } else if (obj.getClass().isArray()) {
            return Array.getLength(obj) == 0;
        } else if (obj instanceof Collection) {
            return ((Collection) obj).isEmpty();
        } else if (obj instanceof Map) {
            return ((Map<?, ?>) obj).isEmpty();
        } else if (obj instanceof CharSequence) {
            return ((CharSequence) obj).length() <= 0;
        }
        return false;
    }

    /**
     * A thread without a looper gets null from myLooper, so it is reported as not main.
     */
    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
    
    public static <E> boolean isNotEmpty(List<E> list) {
        return list != null && !list.isEmpty();
    }
    
    /**
     * Flags 0 asks only for basic package info; NameNotFoundException maps to false.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        try {
            PackageInfo packInfo = pm.getPackageInfo(packageName, 0);
            if (packInfo != null) {
                installed = true;
            }
            else {
                installed = false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }

        return installed;
    }

    @SafeVarargs
    public static <E> ArrayList<E> listOf(E... elements) {
        // Capacity is the count plus 10% plus 5, e.g. 10 elements give 10*110/100+5 = 16, so a few
        // more items fit before the list grows.
        int initialCapacity = elements.length * 110 / 100 + 5;
        ArrayList<E> list = new ArrayList<>(initialCapacity);
        Collections.addAll(list, elements);
        return list;
    }

    /**
     * NEW_TASK lets a non-Activity context start the view; any failure, such as no app for the
     * URI, is logged and swallowed.
     */
    public static void open(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            PALog.e(TAG, "open err :" + e.getMessage());
        }
    }

    public static void openBugReport(Context context) {
        if (context == null) {
            return;
        }
        // If a lookup fails the extras still go out, carrying null, 0 or an empty string from the
        // helpers.
        try {
            Intent intent = new Intent("miui.intent.action.BUGREPORT");
            String packageName = context.getPackageName();
            intent.putExtra("packageName", packageName);
            intent.putExtra("appTitle", getAppName(context, packageName));
            intent.putExtra("appVersionCode", getAppVersionCode(context, packageName));
            intent.putExtra("appVersionName", getVersionName(context, packageName));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            PALog.e(TAG, "start bugreport err :" + e.getMessage());
        }
    }

    /**
     * Context must be non-null: the log line tolerates null, but sendBroadcast is then called on
     * it.
     */
    public static void sendUpdateScreenBroadcast(Context context) {
        PALog.i(TAG, "sendUpdateScreenBroadcast context=" + context);
        Intent intent = new Intent();
        intent.setAction("miui.intent.action.MINUS_SCREEN_UPDATE");
        intent.putExtra("isFromSetting", true);
        context.sendBroadcast(intent);
    }

    /**
     * The view must be non-null here.
     */
    public static void showSoftInput(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager)
                view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(view, 0);
        }
    }

    public static void startActivity(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            PALog.e(TAG, "startActivity", e);
        }
    }

    public static boolean startActivityNewClearTask(Context context, Intent intent) {
        try {
            // addFlags mutates the caller's intent, and the flags stay set even when the launch
            // fails; true means startActivity returned without throwing.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            PALog.e(TAG, "startActivityNewClearTask", e);
        }
        return false;
    }

    /**
     * Same contract as startActivityNewClearTask, adding only FLAG_ACTIVITY_NEW_TASK.
     */
    public static boolean startActivityNewTask(Context context, Intent intent) {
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
     * Null or empty text returns defaultValue silently; unparsable text such as "4.2" or "abc"
     * prints a stack trace and also returns defaultValue, while "-7" parses to -7.
     */
    public static int toInt(String txt, int defaultValue) {
        if (TextUtils.isEmpty(txt)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(txt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    public static void requestFocusAndShowSoftInput(EditText editText) {
        editText.requestFocus();
        showSoftInput(editText);
    }

    public static <K, V> boolean isNotEmpty(Map<K, V> map) {
        return map != null && !map.isEmpty();
    }

    /**
     * peekDecorView does not create the decor view, so before the window has one this is a no-op.
     */
    public static void hideSoftInput(Activity activity) {
        View view = activity.getWindow().peekDecorView();
        InputMethodManager inputMethodManager = (InputMethodManager)
                activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view != null && inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static <E> boolean isEmpty(List<E> list) {
        return list == null || list.isEmpty();
    }
    
    public static <K, V> boolean isEmpty(Map<K, V> map) {
        return map == null || map.isEmpty();
    }

}
