/*
 * Caches navigation-bar state in a process-wide singleton built on the application context. It
 * records whether the display has a navigation bar, two global flags read through MiuiSettings,
 * and a pixel height from the framework's navigation_bar_height dimension. initState refreshes all
 * four, and settingsObserver calls it again on each change it is notified of. Until initState
 * first runs, the flags read false and the height reads 0. hasNavBarAndFsg, isGestureNavMode and
 * isFsgOnly combine the flags, while getNavBarHeight prefers an activity's live window insets over
 * the cached height.
 */
package com.miui.personalassistant.utils;

import android.app.Activity;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.provider.MiuiSettings;
import android.util.Log;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.miui.miuiwidget.servicedelivery.view.ScrollLogger;

public final class NavBarHelper {
    public static volatile NavBarHelper sInstance = null;
    public final Context mContext;
    public int mNavBarHeight;
    public boolean mHasNavBar = false;
    public boolean mIsFSGOpen = false;
    public boolean mIsHideGestureLine = false;
    public final ContentObserver settingsObserver = new ContentObserver(null) {
        @Override
        public final void onChange(boolean selfChange, Uri uri) {
            Log.d("NavBarHelper", "onChange selfChange = " + selfChange + " uri = " + uri);
            NavBarHelper.this.initState();
        }
    };

    public NavBarHelper(Context context) {
        // Keeps only the application context, so the singleton does not hold on to whichever
        // activity first asked for it.
        this.mContext = context.getApplicationContext();
    }

    public static NavBarHelper getInstance(Context context) {
        // Double-checked locking on the volatile sInstance; only the first caller's context is
        // used, and later calls ignore their argument.
        if (sInstance == null) {
            synchronized (NavBarHelper.class) {
                if (sInstance == null) {
                    sInstance = new NavBarHelper(context);
                }
            }
        }
        return sInstance;
    }

    public final void updateNavBarHeight() {
        Context context = this.mContext;
        try {
            // Resolves the framework dimension by name. An unknown name yields id 0,
            // getDimensionPixelSize then throws, and the catch keeps the previous height, which is
            // 0 if it was never set.
            this.mNavBarHeight = context.getResources().getDimensionPixelSize(context.getResources().getIdentifier("navigation_bar_height", "dimen", "android"));
            Log.d("NavBarHelper", "mNavBarHeight = " + this.mNavBarHeight + ", application density = " + context.getResources().getDisplayMetrics().density);
        } catch (Exception e) {
            Log.e("NavBarHelper", "getNavigationBarHeight", e);
        }
    }

    public final int getNavBarHeight(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            int height = 0;
            try {
                if (!(activity == null || activity.getWindow() == null)) {
                    WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(activity.getWindow().getDecorView());
                    if (insets != null) {
                        // bottom inset of the navigation bars
                        height = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
                    }
                }
                // Only a positive bottom inset is used. A value of 0, as when the decor view has
                // no root insets yet or the bar is not at the bottom, falls back to the resource
                // height.
                if (height > 0) {
                    Log.d("NavBarHelper", "naviBarRealHeight = " + height + ", activity density = " + activity.getResources().getDisplayMetrics().density + ", application density = " + this.mContext.getResources().getDisplayMetrics().density);
                    return height;
                }
                updateNavBarHeight();
                return this.mNavBarHeight;
            } catch (Exception e) {
                Log.e("NavBarHelper", "getNavigationBarHeight", e);
                return this.mNavBarHeight;
            }
        } else {
            updateNavBarHeight();
            return this.mNavBarHeight;
        }
    }

    public final boolean hasNavigationBarInternal() {
        Context context = this.mContext;
        try {
            // Uses reflection on framework classes to ask WindowManagerGlobal's window manager
            // service whether the application context's display has a navigation bar. The display
            // id comes from the context's getDisplayId method. Any failure on the way, including a
            // missing class or method, is logged and read as no bar.
            Object windowManager = Class.forName("android.view.WindowManagerGlobal").getMethod("getWindowManagerService", new Class[0]).invoke((Object) null, new Object[0]);
            return ((Boolean) windowManager.getClass().getMethod("hasNavigationBar", new Class[]{Integer.TYPE}).invoke(windowManager, new Object[]{context.getClass().getMethod("getDisplayId", new Class[0]).invoke(context, new Object[0])})).booleanValue();
        } catch (Throwable throwable) {
            Log.e("NavBarHelper", "hasNavigationBarInternal", throwable);
            return false;
        }
    }

    public final void initState() {
        Context context = this.mContext;
        try {
            Log.i("NavBarHelper", "initialization");
            // One try covers every step, so if a settings read throws, the fields after it keep
            // their previous values.
            this.mHasNavBar = hasNavigationBarInternal();
            this.mIsFSGOpen = MiuiSettings.Global.getBoolean(context.getContentResolver(), "force_fsg_nav_bar");
            this.mIsHideGestureLine = MiuiSettings.Global.getBoolean(context.getContentResolver(), "hide_gesture_line");
            updateNavBarHeight();
        } catch (Exception e) {
            Log.e("NavBarHelper", "init", e);
        }
    }

    public final boolean hasNavBarAndFsg() {
        boolean result;
        StringBuilder sb = new StringBuilder();
        sb.append("mHasNavBar = ");
        sb.append(this.mHasNavBar);
        sb.append(",mIsFSGOpen = ");
        sb.append(this.mIsFSGOpen);
        sb.append(",mIsHideGestureLine = ");
        ScrollLogger.appendAndLog(sb, "NavBarHelper", this.mIsHideGestureLine);
        // True only when a bar exists, force_fsg_nav_bar is on, and the gesture line is not
        // hidden.
        if (this.mHasNavBar && this.mIsFSGOpen && !this.mIsHideGestureLine) {
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Truth table: with no bar the result is false. With a bar and the FSG flag off the result is
     * true. With a bar and the flag on, it is true unless the gesture line is hidden.
     */
    public final boolean isGestureNavMode() {
        boolean result = false;
        if (!this.mHasNavBar) {
            return false;
        }
        if (!this.mIsFSGOpen) {
            return true;
        }
        if (!this.mIsHideGestureLine) {
            result = true;
        }
        return result;
    }

    public final boolean isFsgOnly() {
        // Reduces to mHasNavBar && !mIsFSGOpen, because isGestureNavMode is true whenever a bar
        // exists and the flag is off.
        return isGestureNavMode() && !this.mIsFSGOpen;
    }

    public interface OnNavBarChangeListener {
    }
}
