/*
 * Hosts an overlay UI in a window owned by this context rather than by an Activity. It mimics an
 * Activity's lifecycle for subclasses: attach adds the window, setActivityState fires start,
 * resume, pause and stop callbacks, and detach tears everything down. The window's input and menu
 * callbacks come back to this object, and key, touch and motion events go back into the window's
 * own dispatch. Subclasses supply the overlay show, hide and scroll behaviour, and can reach the
 * launcher through callClient.
 */
package com.miui.launcher.overlay.server;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.view.ActionMode;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miui.launcher.overlay.ILauncherOverlayCallback;

import java.util.HashSet;
import java.util.Objects;

public abstract class LauncherOverlayWindow extends ContextThemeWrapper implements Window.Callback, DialogInterface.OnDismissListener, DialogInterface.OnShowListener {
    private static final String TAG = "LauncherOverlay.Window";

    protected WindowManager mWindowManager;
    protected View mContentView;
    protected View mDecorView;
    protected final Window mWindow;
    protected ILauncherOverlayCallback mLauncherCallback;
    protected final HashSet<DialogInterface> mDialogs = new HashSet<>();
    protected int mActivityState = 0;

    /**
     * Accepts either this window itself or a ContextWrapper whose base context is the window; any
     * other context fails with a ClassCastException on one of the casts.
     */
    public static LauncherOverlayWindow getWindow(Context context) {
        if (context instanceof LauncherOverlayWindow) {
            return (LauncherOverlayWindow) context;
        }
        return (LauncherOverlayWindow) ((ContextWrapper) context).getBaseContext();
    }

    public LauncherOverlayWindow(Context context, int idThemeResource) {
        super(context, idThemeResource);
        // The Dialog is built only to obtain a themed Window; the dialog itself is never shown or
        // kept.
        final Dialog dialog = new Dialog(context, idThemeResource);
        mWindow = Objects.requireNonNull(dialog.getWindow());
        // Routing the window's callbacks here is what makes the dispatch and panel overrides below
        // take effect.
        mWindow.setCallback(this);
    }

    /**
     * Must run before anything that needs mWindowManager or mDecorView; until then scale, alpha
     * and attribute updates are no-ops. The options bundle must carry a "layout_params" entry, or
     * requireNonNull throws.
     */
    public final void attach(Bundle options, ILauncherOverlayCallback callback) {
        Log.d(TAG, "attach");
        mLauncherCallback = callback;
        WindowManager.LayoutParams layout = Objects.requireNonNull((WindowManager.LayoutParams) options.getParcelable("layout_params"));
        // The short component name of the base context's class is passed as the window manager's
        // app name.
        String cmp = new ComponentName(this, getBaseContext().getClass()).flattenToShortString();
        mWindow.setWindowManager(null, layout.token, cmp, true);
        // Set before onCreate, so getSystemService already hands subclasses this token-bound
        // manager during onCreate.
        mWindowManager = mWindow.getWindowManager();
        layout.width = -1;
        layout.height = -1;
        layout.flags |= 0x840000;
        // Runs after the flag OR, so these two flags end up cleared whatever the launcher sent.
        layout.flags = layout.flags & ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND & ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        layout.softInputMode = 16;
        layout.dimAmount = 0.0f;
        layout.gravity = 8388611;
        if (Utilities.ATLEAST_NOUGAT_MR1) {
            layout.type = WindowManager.LayoutParams.TYPE_DRAWN_APPLICATION;
        } else {
            layout.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        }
        layout.setTitle("LauncherOverlayWindow:" + getPackageName());
        mWindow.setAttributes(layout);
        mWindow.clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER);

        // Called after the attributes are set but before the decor view is added, so a
        // setContentView in onCreate is part of the first layout.
        onCreate(options);

        mDecorView = mWindow.getDecorView();
        mWindowManager.addView(mDecorView, mWindow.getAttributes());
    }

    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
    }

    public void setContentView(View view) {
        mContentView = view;
        mWindow.setContentView(view);
    }

    /**
     * Bit 1 means started and bit 2 means resumed; a resumed state forces started. From 0 to 2:
     * nowStarted is true, the stored state becomes 3, and onStart then onResume run. From 3 to 0:
     * onPause then onStop run. An unchanged state fires nothing.
     */
    final void setActivityState(int state) {
        if (mActivityState != state) {
            boolean started = (mActivityState & 1) != 0;
            boolean resumed = (mActivityState & 2) != 0;
            boolean newStarted = (state & 1) != 0;
            boolean newResumed = (state & 2) != 0;
            // a resumed window is always started as well
            boolean nowStarted = newStarted || newResumed;
            mActivityState = 0 | (nowStarted ? 1 : 0) | (newResumed ? 2 : 0);
            if (!started && nowStarted) onStart();
            if (!resumed && newResumed) onResume();
            if (resumed && !newResumed) onPause();
            if (started && !nowStarted) onStop();
        }
    }

    public boolean isStarted() {
        return (mActivityState & 1) != 0;
    }

    public void onStart() {
        Log.d(TAG, "onStart");
    }

    public void onResume() {
        Log.d(TAG, "onResume");
    }

    public void onPause() {
        Log.d(TAG, "onPause");
    }

    public void onStop() {
        Log.d(TAG, "onStop");
    }

    /**
     * The order matters: hideOverlay and setActivityState(0) run while the view still exists,
     * onPause and onStop fire before the view is removed, and onDestroy comes last. Any failure
     * from removeView is only printed, so teardown always continues.
     */
    public final void detach() {
        Log.d(TAG, "detach");
        hideOverlay(0);
        setActivityState(0);
        try {
            mWindowManager.removeView(mDecorView);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // With the decor view cleared, setScale, setAlpha and onWindowAttributesChanged do nothing
        // after detach.
        mDecorView = null;
        dismissDialog();
        onDestroy();
    }

    public void onDestroy() {
        Log.d(TAG, "onDestroy");
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only a completed, non-canceled key 4 with action 1 is consumed and routed to
        // onBackPressed; every other key goes to the window.
        if (event.getKeyCode() == 4 && event.getAction() == 1 && !event.isCanceled()) {
            onBackPressed();
            return true;
        }
        return mWindow.superDispatchKeyEvent(event);
    }

    public void onBackPressed() {
        Log.d(TAG, "onBackPressed");
    }

    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        return mWindow.superDispatchKeyShortcutEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return mWindow.superDispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent ev) {
        return mWindow.superDispatchTrackballEvent(ev);
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent ev) {
        return mWindow.superDispatchGenericMotionEvent(ev);
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
        // Before attach the decor view is null, so the setAttributes call inside attach only
        // stores the attributes; once the view is added, later changes such as setTouchable's
        // flags are pushed to the window manager.
        if (mDecorView != null && mWindowManager != null) {
            mWindowManager.updateViewLayout(mDecorView, attrs);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    @Override
    public void onAttachedToWindow() {
    }

    @Override
    public void onDetachedFromWindow() {
    }

    @Override
    public void onContentChanged() {
    }

    @Override
    public boolean onSearchRequested() {
        return false;
    }

    @Override
    public boolean onSearchRequested(SearchEvent searchEvent) {
        return false;
    }

    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        return null;
    }

    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
        return null;
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {
    }

    @Override
    public void onActionModeFinished(ActionMode mode) {
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, @NonNull Menu menu) {
        return false;
    }

    @Nullable
    @Override
    public View onCreatePanelView(int featureId) {
        return null;
    }

    @Override
    public boolean onPreparePanel(int featureId, @Nullable View view, @NonNull Menu menu) {
        return true;
    }

    @Override
    public boolean onMenuOpened(int featureId, @NonNull Menu menu) {
        return true;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, @NonNull MenuItem menuItem) {
        return false;
    }

    @Override
    public void onPanelClosed(int featureId, @NonNull Menu menu) {
    }

    @Override
    public void startActivity(Intent intent) {
        // The FLAG_ACTIVITY_NEW_TASK flag is added because this context is not an Activity and
        // cannot start one into an existing task.
        super.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        super.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), options);
    }

    /**
     * The set holds only dialogs that report show and dismiss to this object, so dismissDialog can
     * close those still open.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        mDialogs.remove(dialog);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        mDialogs.add(dialog);
    }

    public void dismissDialog() {
        if (!mDialogs.isEmpty()) {
            // The set is copied and cleared before dismissing, so changes made to it while a
            // dialog is dismissed, such as through onDismiss, cannot disturb the loop.
            DialogInterface[] dialogs = mDialogs.toArray(new DialogInterface[0]);
            mDialogs.clear();
            for (DialogInterface dialog : dialogs) {
                dialog.dismiss();
            }
        }
    }

    public Window getWindow() {
        return mWindow;
    }

    public ILauncherOverlayCallback getLauncherCallback() {
        return mLauncherCallback;
    }

    @Override
    public Object getSystemService(String name) {
        if (Context.WINDOW_SERVICE.equals(name) && mWindowManager != null) {
            return mWindowManager;
        }
        return super.getSystemService(name);
    }

    /**
     * Returns null when no launcher callback is attached or when the remote call throws
     * RemoteException.
     */
    public Bundle callClient(String method, String arg, Bundle bundle) {
        if (mLauncherCallback != null) {
            try {
                return mLauncherCallback.call(method, arg, bundle);
            } catch (RemoteException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }

    public final void setTouchable(boolean enable) {
        // Returns early when the window is already in the wanted state, so no redundant attribute
        // update is sent.
        if (enable == isTouchable()) {
            return;
        }
        if (enable) {
            // 24 is the sum of the two bits 8 and 0x10 that isTouchable tests, so clearing or
            // adding it switches both together.
            mWindow.clearFlags(24);
        } else {
            mWindow.addFlags(24);
        }
    }

    public final boolean isTouchable() {
        WindowManager.LayoutParams attributes = mWindow.getAttributes();
        // True only when both bits are clear; either bit set on its own makes the window count as
        // not touchable.
        return ((attributes.flags & 8) == 0) && ((attributes.flags & 0x10) == 0);
    }

    public abstract void showOverlay(int type);

    public abstract void hideOverlay(int type);

    public abstract void startScroll(long duration);

    public abstract void endScroll(long duration);

    public abstract void updateScroll(float progress, long duration);

    public void onNewIntent(Intent intent) {
        // Passes 1 to hideOverlay when the window is started and 0 otherwise.
        hideOverlay(isStarted() ? 1 : 0);
    }

    public Bundle call(String name, String arg, Bundle bundle) {
        return null;
    }

    public void setScale(float scale) {
        if (mDecorView != null) {
            mDecorView.setScaleX(scale);
            mDecorView.setScaleY(scale);
        }
    }

    public void setAlpha(float alpha) {
        if (mDecorView != null) {
            mDecorView.setAlpha(alpha);
        }
    }

    public void setAlphaAndScale(float alpha, float scale) {
        setAlpha(alpha);
        setScale(scale);
    }

    /**
     * Resources are updated first so that views reacting to the dispatched change read the new
     * configuration.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        getResources().updateConfiguration(newConfig, getResources().getDisplayMetrics());
        if (mDecorView != null) {
            mDecorView.dispatchConfigurationChanged(newConfig);
        }
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        // Returning false leaves the accessibility event unpopulated by this callback.
        return false;
    }
}
