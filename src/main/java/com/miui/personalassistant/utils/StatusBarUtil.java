/*
 * Status bar helpers: they toggle the light status bar bit, cache the bar height, lazily share one
 * StatusBarManager, and hide or show the bar through it. The static fields are process-wide state,
 * and statusBarVisible records the last visibility that was applied successfully.
 */
package com.miui.personalassistant.utils;

import android.app.StatusBarManager;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.miui.personalassistant.backscreen.common.update.BackScreenUpdateStringBuilder;

public final class StatusBarUtil {
    public static int statusBarHeight = 0;
    public static StatusBarManager statusBarManager = null;
    public static boolean statusBarVisible = true;
    private static final String TAG = "StatusBarUtil";

    /**
     * Sets or clears only bit 8192 (clearing masks with -8193), so all other visibility flags are
     * kept. isNavLight appears only in the error log, and the -1 start value shows there if
     * getDecorView failed.
     */
    public static void setLightStatusBarMode(Window window, boolean isStatusBarLight, boolean isNavLight) {
        com.miui.miuiwidget.servicedelivery.view.LogUtil.logBoolean("changeStatusBarColor ", TAG, isStatusBarLight);
        int visibility = -1;
        try {
            View decorView = window.getDecorView();
            visibility = decorView.getSystemUiVisibility();
            visibility = isStatusBarLight ? visibility | 8192 : visibility & (-8193);
            decorView.setSystemUiVisibility(visibility);
        } catch (Exception e) {
            Log.e(TAG, BackScreenUpdateStringBuilder.concatWithFlags("changeBGMode isNavLight = ", " isStatusBarLight = ",
                    " uiVisiBility = ", isNavLight, isStatusBarLight).append(visibility).toString(), e);
        }
    }

    /**
     * A cached value of 0 means unknown, so when the resource is missing the lookup repeats on
     * every call and returns 0. The cache is shared with getStatusBarHeightFromContext, so
     * whichever call succeeds first fixes the value for both.
     */
    public static int getStatusBarHeight() {
        int height = statusBarHeight;
        if (height != 0) {
            return height;
        }
        Resources system = Resources.getSystem();
        int identifier = system.getIdentifier("status_bar_height", "dimen", "android");
        if (identifier > 0) {
            statusBarHeight = system.getDimensionPixelSize(identifier);
        }
        return statusBarHeight;
    }

    @Deprecated
    public static int getStatusBarHeightFromContext(Context context) {
        int height = statusBarHeight;
        if (height != 0) {
            return height;
        }
        if (context != null) {
            int identifier = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (identifier > 0) {
                statusBarHeight = context.getResources().getDimensionPixelSize(identifier);
            }
        }
        return statusBarHeight;
    }

    /**
     * Created at most once, under the class lock, from the application context, then reused by all
     * callers.
     */
    public static StatusBarManager getStatusBarManager(Context context) {
        synchronized (StatusBarUtil.class) {
            if (statusBarManager == null) {
                statusBarManager = (StatusBarManager) context.getApplicationContext().getSystemService("statusbar");
            }
        }
        return statusBarManager;
    }

    /**
     * Disabling with 0 shows the bar, and a fixed mask hides it. statusBarVisible changes only
     * when the call succeeds; any failure is logged and returns false.
     */
    public static boolean setStatusBarVisible(Context context, boolean visible) {
        try {
            Log.i(TAG, "updateStatusBarVisibility visible = " + visible);
            getStatusBarManager(context).disable(visible ? 0 : 9568256);
            statusBarVisible = visible;
            return true;
        } catch (Exception e) {
            Log.e(TAG, "updateStatusBarVisibility: " + e.getMessage());
            return false;
        }
    }
}
