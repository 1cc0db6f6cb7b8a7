/*
 * Caches whether a navigation bar exists, the full-screen gesture, gesture-line and hide-line
 * settings, and the bar height, in one shared instance built from the application context. init
 * fills the cached fields and must run before the getters, which otherwise report false and 0.
 * registerObserver watches only the force_fsg_nav_bar setting; each change re-runs init and then
 * notifies a snapshot of the registered listeners.
 */
package com.miui.personalassistant.util;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.provider.MiuiSettings;
import android.provider.Settings;
import android.view.IWindowManager;
import android.view.WindowManagerGlobal;

import com.miui.personalassistant.config.PALog;

import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.List;

public class NavBarHelper {
    private static final String TAG = "NavBarHelper";
    private final static String USE_GESTURE_VERSION_THREE = "use_gesture_version_three";
    private final static String HIDE_GESTURE_LINE = "hide_gesture_line";

    private volatile static NavBarHelper sInstance;
    private Context mContext;
    private List<OnNavBarChangeListener> mListeners;
    private boolean mIsFSGOpen;
    private boolean mIsGestureLineSupport;
    private boolean mIsHideGestureLine;
    private boolean mHasNavBar;
    private int mNavBarHeight;

    /**
     * Double-checked locking on the volatile field; only the first caller's context is used, and
     * later ones are ignored.
     */
    public static NavBarHelper getInstance(Context context) {
        if (sInstance == null) {
            synchronized (NavBarHelper.class) {
                if (sInstance == null) {
                    sInstance = new NavBarHelper(context);
                }
            }
        }
        return sInstance;
    }

    private NavBarHelper(Context context) {
        mContext = context.getApplicationContext();
    }

    public void init() {
        try {
            PALog.i(TAG, "initialization");
            // A failure in any read skips the reads after it, which keep their earlier values;
            // hasNavigationBarInternal catches its own errors and returns false.
            mHasNavBar = hasNavigationBarInternal();
            mIsFSGOpen = MiuiSettings.Global.getBoolean(mContext.getContentResolver(), "force_fsg_nav_bar");
            mIsGestureLineSupport = MiuiSettings.Global.getBoolean(mContext.getContentResolver(), USE_GESTURE_VERSION_THREE);
            mIsHideGestureLine = MiuiSettings.Global.getBoolean(mContext.getContentResolver(), HIDE_GESTURE_LINE);
            acquireNavBarHeight();
        } catch (Exception e) {
            PALog.e(TAG, "init", e);
        }
    }

    public void registerObserver() {
        try {
            PALog.i(TAG, "registerObserver");
            Uri uri = Settings.Global.getUriFor("force_fsg_nav_bar");
            // notifyForDescendants is false, so only this exact setting URI triggers onChange.
            mContext.getContentResolver().registerContentObserver(uri, false, mFSGOpenObserver);
        } catch (Exception e) {
            PALog.e(TAG, "registerObserver", e);
        }
    }

    public void unregisterObserver() {
        try {
            PALog.i(TAG, "unregisterObserver");
            mContext.getContentResolver().unregisterContentObserver(mFSGOpenObserver);
        } catch (Exception e) {
            PALog.e(TAG, "unregisterObserver", e);
        }
    }

    public synchronized void addOnNavChangeListener(OnNavBarChangeListener listener) {
        // The list is created lazily and set back to null once emptied, so null means no
        // listeners.
        if (mListeners == null) {
            mListeners = new LinkedList<>();
        }
        mListeners.add(listener);
    }

    public synchronized boolean removeOnNavChangeListener(OnNavBarChangeListener listener) {
        if (mListeners != null && !mListeners.isEmpty()) {
            boolean remove = mListeners.remove(listener);
            if (mListeners.isEmpty()) {
                mListeners = null;
            }
            return remove;
        }
        return false;
    }

    public boolean isFullScreenGestureOpen() {
        return mIsFSGOpen;
    }

    public boolean isGestureLineSupport() {
        return mIsGestureLineSupport;
    }

    public boolean isHideGestureLine() {
        return mIsHideGestureLine;
    }

    public boolean isGestureLineShow() {
        return mHasNavBar && mIsFSGOpen && mIsGestureLineSupport && !mIsHideGestureLine;
    }

    public boolean hasNavigationBar() {
        return mHasNavBar;
    }

    public boolean isNavigationShow() {
        // True when the bar exists and either full-screen gestures are off or the gesture line is
        // supported and not hidden; with gestures on, support on and the line hidden, it is false.
        return mHasNavBar && (!mIsFSGOpen || (mIsGestureLineSupport && !mIsHideGestureLine));
    }

    public void acquireNavBarHeight() {
        try {
            int resourceId = mContext.getResources().getIdentifier("navigation_bar_height",
                    "dimen", "android");
            mNavBarHeight = mContext.getResources().getDimensionPixelSize(resourceId);
        } catch (Exception e) {
            PALog.e(TAG, "getNavigationBarHeight", e);
        }
    }

    public int getNavigationBarHeight() {
        // A height of 0 means the lookup failed or never ran, so each call retries; if the dimen
        // is missing, getIdentifier returns 0, getDimensionPixelSize throws, and 0 is returned
        // every time.
        if (mNavBarHeight <= 0) {
            acquireNavBarHeight();
        }
        return mNavBarHeight;
    }

    private boolean hasNavigationBarInternal() {
        boolean hasNavigationBar = false;
        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                // hasNavigationBar takes a display id on newer releases, so it is called via reflection
                Class windowManagerGlobalClass = Class.forName("android.view.WindowManagerGlobal");
                Method getWindowManagerService = windowManagerGlobalClass.getMethod("getWindowManagerService");
                Object iWindowManager = getWindowManagerService.invoke(null);
                Class iWindowManagerClass = iWindowManager.getClass();
                Method hasNaviBar = iWindowManagerClass.getMethod("hasNavigationBar", int.class);
                // The display id comes from the stored application context, called reflectively.
                int displayId = (int) mContext.getClass().getMethod("getDisplayId").invoke(mContext);
                hasNavigationBar = (boolean) hasNaviBar.invoke(iWindowManager, displayId);
            } else {
                IWindowManager wm = WindowManagerGlobal.getWindowManagerService();
                hasNavigationBar = wm.hasNavigationBar(android.view.Display.DEFAULT_DISPLAY);
            }
        } catch (Throwable throwable) {
            PALog.e(TAG, "hasNavigationBarInternal", throwable);
        }
        // Any failure in either branch leaves the result false.
        return hasNavigationBar;
    }

    /**
     * Created without a Handler, so onChange runs on the thread that delivers the notification
     * rather than the main thread.
     */
    private final ContentObserver mFSGOpenObserver = new ContentObserver(null) {

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            PALog.d(TAG, "onChange selfChange = " + selfChange + " uri = " + uri);
            // State is refreshed before listeners run, so they read the new values.
            init();
            List<OnNavBarChangeListener> listeners = null;
            synchronized (NavBarHelper.this) {
                if (mListeners != null) {
                    // The copy is taken under the same lock as add and remove and iterated outside
                    // it, so a listener may add or remove listeners during the callback without a
                    // ConcurrentModificationException.
                    listeners = new LinkedList<>(mListeners);
                }
            }
            if (listeners != null) {
                for (OnNavBarChangeListener listener : listeners) {
                    listener.onNavBarChanged();
                }
            }
        }
    };

    /**
     * Called after the cached state has been refreshed, on the observer's delivery thread.
     */
    public interface OnNavBarChangeListener {
        void onNavBarChanged();
    }
}
