package com.miui.personalassistant.util;

import android.app.Activity;
import android.app.StatusBarManager;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar height, icon colour mode and visibility for the older pages.
 */
public final class StatusBarUtil {

    private static final String TAG = "StatusBarUtil";

    /** StatusBarManager.DISABLE_EXPAND | DISABLE_NOTIFICATION_ICONS | DISABLE_NOTIFICATION_ALERTS | DISABLE_CLOCK | DISABLE_SYSTEM_INFO. */
    private static final int DISABLE_STATUS_BAR = 0x00010000 | 0x00020000 | 0x00040000 | 0x00800000 | 0x00100000;

    private StatusBarUtil() {
    }

    public static int getStatusBarHeight(Context context) {
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /** Dark content (icons) on a light status bar and navigation bar when the flags say light. */
    public static void changeBGMode(Window window, boolean isLightStatus, boolean isLightNavi) {
        if (window == null) {
            return;
        }
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        flags = isLightStatus ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        flags = isLightNavi ? flags | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        decor.setSystemUiVisibility(flags);
    }

    /** Light status bar icons on a dark page, dark icons otherwise. */
    public static void changeStatusBarColor(Activity activity, boolean darkMode) {
        if (activity != null) {
            changeBGMode(activity.getWindow(), !darkMode, !darkMode);
        }
    }

    /** The same for a window (the launcher tree holds the window, not the activity). */
    public static void changeStatusBarColor(Window window, boolean darkMode) {
        if (window != null) {
            changeBGMode(window, !darkMode, !darkMode);
        }
    }

    public static void setStatusBarShowOrHidden(boolean visible, Window window) {
        if (window == null) {
            return;
        }
        if (visible) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /** Shows or hides the system status bar through StatusBarManager; false when that fails. */
    public static boolean updateStatusBarVisibility(Context context, boolean visible) {
        try {
            StatusBarManager sbm = (StatusBarManager) context.getApplicationContext().getSystemService(Context.STATUS_BAR_SERVICE);
            sbm.disable(visible ? 0 : DISABLE_STATUS_BAR);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "updateStatusBarVisibility: " + e.getMessage());
            return false;
        }
    }
}
