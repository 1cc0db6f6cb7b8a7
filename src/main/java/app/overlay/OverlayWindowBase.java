/*
 * Hosts an overlay panel in a window tied to a token the launcher supplies. The constructor
 * borrows a Window from a themed Dialog and makes this object its callback, so input, attribute
 * changes and panel events arrive here. attach must run first: it binds the window manager to the
 * token from the launcher's layout params, rewrites those params, lets the subclass build its
 * content in onCreateOverlay, then adds the decor view. updateState turns launcher-reported state
 * bits into onStart, onResume, onPause and onStop calls. detach unwinds all of this, dismissing
 * dialogs tracked through onShow and onDismiss before onDestroy.
 */
package app.overlay;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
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

import com.miui.personalassistant.R;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.HashSet;
import java.util.Objects;

import overlay.LauncherOverlayCallback;

public abstract class OverlayWindowBase extends ContextThemeWrapper implements Window.Callback, DialogInterface.OnDismissListener, DialogInterface.OnShowListener {
    /**
     * Set by attach and null before it.
     */
    public LauncherOverlayCallback launcherBinder;
    /**
     * Not assigned in this class; setContentAlpha does nothing while it is null.
     */
    public View contentView;
    /**
     * Set near the end of attach and cleared by detach; attribute and configuration updates skip
     * it while it is null.
     */
    public View decorView;
    /**
     * Bound to the launcher's token in attach; getSystemService returns it for the window service
     * once it is set.
     */
    public WindowManager windowManager;
    /**
     * Static, so all overlay instances share one main-looper handler and one queue of message 103.
     */
    public static final WindowRemovalHandler removeWindowHandler = new WindowRemovalHandler();
    /**
     * Filled by onShow and emptied by onDismiss; being a set, a dialog shown twice is held once.
     */
    public final HashSet<DialogInterface> dismissibleDialogs = new HashSet<>();
    /**
     * Taken from a Dialog built in the constructor; the Dialog itself is not kept.
     */
    public final Window window;
    // Bit 1: started, bit 2: resumed.
    public int panelState = 0;
    public int visibilityState = 0;
    // The home screen's own state (bit 0: started, bit 1: resumed) as WHAT_LAUNCHER_STATE reports it.
    public int launcherState = 0;

    @Override
    public void onAttachedToWindow() {
    }

    public void onCreateOverlay(Bundle bundle) {
        Log.d("LauncherOverlay.Window", "onCreate");
    }

    public void onDestroy() {
        Log.d("LauncherOverlay.Window", "onDestroy");
    }

    @Override
    public void onDetachedFromWindow() {
    }

    public void onLauncherPause() {
        Log.d("LauncherOverlay.Window", "launcherPause ");
    }

    public abstract void onVisibilityChanged(int state);

    /** On message 103, removes the decor view of the window passed as the message object. */
    public static final class WindowRemovalHandler extends Handler {
        WindowRemovalHandler() {
            // Bound to the main looper, so removals run on the UI thread whichever thread sends
            // the message.
            super(Looper.getMainLooper());
        }

        @Override // android.os.Handler
        public final void handleMessage(@NonNull Message message) {
            super.handleMessage(message);
            if (message.what == 103) {
                Window window = (Window) message.obj;
                if (window != null) {
                    View decorView = window.getDecorView();
                    // A decor view with no parent has already been removed, so removeView is not
                    // attempted.
                    if (decorView.getParent() == null) {
                        Log.i("LauncherOverlay.Window", "removeViewFromWindow decorView's parent is null, return");
                        return;
                    }
                    try {
                        window.getWindowManager().removeView(decorView);
                    } catch (Throwable th) {
                        Log.d("LauncherOverlay.Window", "Throwable", th);
                    }
                    Log.i("LauncherOverlay.Window", "removeViewFromWindow success.");
                }
            }
        }
    }

    public OverlayWindowBase(Context context) {
        // The PaOverlay theme is applied both to this context and to the Dialog whose Window is
        // borrowed.
        super(context, R.style.PaOverlay);
        Window window = new Dialog(context, R.style.PaOverlay).getWindow();
        // Throws NullPointerException at construction if the Dialog provides no Window.
        Objects.requireNonNull(window);
        this.window = window;
        // With this as the callback, the window's key, touch and panel callbacks go to the
        // overrides below instead of to the Dialog.
        this.window.setCallback(this);
    }

    public void dump(@NonNull FileDescriptor fileDescriptor, @NonNull PrintWriter printWriter, @Nullable String[] args) {
        printWriter.println("      mWindow: " + this.window.getAttributes());
    }

    @Override // android.content.ContextWrapper, android.content.Context
    public final Object getSystemService(@NonNull String name) {
        WindowManager windowManager;
        // Only the window service is redirected, and only once attach has set windowManager; other
        // names, and any call before attach, go to the base context.
        return ("window".equals(name) && (windowManager = this.windowManager) != null) ? windowManager : super.getSystemService(name);
    }

    @Override
    public final void onActionModeFinished(ActionMode actionMode) {
    }

    @Override
    public final void onActionModeStarted(ActionMode actionMode) {
    }

    public void onBackPressed() {
        Log.d("LauncherOverlay.Window", "onBackPressed");
    }

    public void onOverlayConfigurationChanged(@NonNull Configuration configuration) {
        // Resources are updated before the view dispatch, so views reading resources during that
        // dispatch see the new values. With no decor view, only the resources change, and
        // exceptions from the views are logged rather than thrown.
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
        View view = this.decorView;
        if (view != null) {
            try {
                view.dispatchConfigurationChanged(configuration);
            } catch (Exception e) {
                Log.e("LauncherOverlay.Window", "onConfigurationChanged", e);
            }
        }
    }

    @Override
    public final void onContentChanged() {
    }

    @Override
    public final boolean onCreatePanelMenu(int featureId, @NonNull Menu menu) {
        return false;
    }

    @Override // android.view.Window.Callback
    @Nullable
    public final View onCreatePanelView(int featureId) {
        return null;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        // Removing the dialog here means detach will not dismiss it a second time.
        this.dismissibleDialogs.remove(dialogInterface);
    }

    @Override
    public final boolean onMenuItemSelected(int featureId, @NonNull MenuItem menuItem) {
        return false;
    }

    @Override
    public final boolean onMenuOpened(int featureId, @NonNull Menu menu) {
        return true;
    }

    @Override
    public final void onPanelClosed(int featureId, @NonNull Menu menu) {
    }

    @Override
    public final boolean onPreparePanel(int featureId, @Nullable View view, @NonNull Menu menu) {
        return true;
    }

    public void onPause() {
        Log.d("LauncherOverlay.Window", "onPause");
    }

    @Override
    public final boolean onSearchRequested() {
        return false;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        this.dismissibleDialogs.add(dialogInterface);
    }

    public void onStop() {
        Log.d("LauncherOverlay.Window", "onStop");
    }

    @Override
    public final void onWindowAttributesChanged(WindowManager.LayoutParams layoutParams) {
        // The Window calls this from setAttributes, addFlags and clearFlags. Changes reach the
        // window manager only while the decor view has a parent, so before attach or after detach
        // they stay in the Window's attributes alone.
        if (this.decorView != null && this.windowManager != null && this.decorView.getParent() != null) {
            this.windowManager.updateViewLayout(this.decorView, layoutParams);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    @Override // android.view.Window.Callback
    @Nullable
    public final ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        return null;
    }

    public void onStart() {
        Log.d("LauncherOverlay.Window", "onStart");
    }

    public void onResume() {
        Log.d("LauncherOverlay.Window", "onResume");
    }

    @Override
    public final boolean dispatchGenericMotionEvent(MotionEvent motionEvent) {
        // Generic motion, shortcut, trackball and touch events go straight to the window's view
        // hierarchy.
        return this.window.superDispatchGenericMotionEvent(motionEvent);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // A released, not cancelled back key goes to onBackPressed().
        if (keyEvent.getKeyCode() != 4 || keyEvent.getAction() != 1 || keyEvent.isCanceled()) {
            // Back key presses and all other keys reach the view hierarchy; onBackPressed only
            // logs unless a subclass overrides it.
            return this.window.superDispatchKeyEvent(keyEvent);
        }
        onBackPressed();
        return true;
    }

    @Override
    public final boolean dispatchKeyShortcutEvent(KeyEvent keyEvent) {
        return this.window.superDispatchKeyShortcutEvent(keyEvent);
    }

    @Override
    public final boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent accessibilityEvent) {
        // Returning false adds no text of its own to accessibility events.
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        return this.window.superDispatchTouchEvent(motionEvent);
    }

    @Override
    public final boolean dispatchTrackballEvent(MotionEvent motionEvent) {
        return this.window.superDispatchTrackballEvent(motionEvent);
    }

    /**
     * Value 1 requests started and value 2 resumed; resumed implies started, and other bits are
     * ignored. Callbacks fire in start, resume, pause, stop order for the edges crossed. From 0,
     * state 2 stores 3 and calls onStart then onResume. From 3, state 1 calls only onPause, and
     * state 0 calls onPause then onStop. The guard compares the raw value, so state 2 while at 3
     * recomputes 3 and calls nothing.
     */
    public final void updateState(int state) {
        if (this.panelState != state) {
            boolean wasStarted = (this.panelState & 1) != 0;
            boolean wasResumed = (this.panelState & 2) != 0;
            boolean startRequested = (state & 1) != 0;
            boolean resumed = (state & 2) != 0;
            boolean started = startRequested || resumed;
            this.panelState = (started ? 1 : 0) | (resumed ? 2 : 0);
            if (!wasStarted && started) {
                onStart();
            }
            if (!wasResumed && resumed) {
                onResume();
            }
            if (wasResumed && !resumed) {
                onPause();
            }
            if (wasStarted && !started) {
                onStop();
            }
        }
    }

    /**
     * Requires bundle to hold a WindowManager.LayoutParams under layout_params, or requireNonNull
     * throws. The params' token binds this window's manager. The params are then forced to fill
     * the parent, with fixed flag, soft input, dim, gravity and type values, before being set on
     * the window.
     */
    public final void attach(Bundle bundle, LauncherOverlayCallback launcherOverlayCallback) {
        Log.i("LauncherOverlay.Window", "attach");
        this.launcherBinder = launcherOverlayCallback;
        Parcelable parcelable = bundle.getParcelable("layout_params");
        Objects.requireNonNull(parcelable);
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) parcelable;
        // The short flattened name of the base context's class becomes the window's app name, and
        // the final true requests hardware acceleration.
        this.window.setWindowManager(null, layoutParams.token, new ComponentName(this, getBaseContext().getClass()).flattenToShortString(), true);
        // Read back after binding, so getSystemService and addView use the token-bound manager.
        this.windowManager = this.window.getWindowManager();
        layoutParams.width = -1;
        layoutParams.height = -1;
        layoutParams.flags = (layoutParams.flags | 8650752) & -1029;
        layoutParams.softInputMode = 16;
        layoutParams.dimAmount = 0.0f;
        if (OverlayFlags.isApi31OrLater) {
            Log.i("LauncherOverlay.Window", "receiveInsetsIgnoringZOrder!");
            // The field is looked up by name at run time; if it is missing or cannot be set, the
            // error is logged and attach continues without it.
            try {
                WindowManager.LayoutParams.class.getField("receiveInsetsIgnoringZOrder").set(layoutParams, Boolean.TRUE);
            } catch (Exception e) {
                Log.e("LauncherOverlay.Window", "receiveInsetsIgnoringZOrder", e);
            }
        }
        layoutParams.gravity = 8388611;
        // isTypeAppPanelEnabled is fixed to true in OverlayFlags, so type 4 is the value used.
        if (OverlayFlags.isTypeAppPanelEnabled) {
            layoutParams.type = 4;
        } else {
            layoutParams.type = 2;
        }
        layoutParams.setTitle("LauncherOverlayWindow:" + getPackageName());
        this.window.setAttributes(layoutParams);
        // Cleared after setAttributes, so this flag ends up off even if the launcher's params had
        // it set.
        this.window.clearFlags(1048576);
        // Runs before getDecorView so the subclass content is in place when the view is added.
        // decorView is still null here, so setAttributes above did not call updateViewLayout on a
        // stale decor view.
        onCreateOverlay(bundle);
        this.decorView = this.window.getDecorView();
        try {
            // An addView failure is only logged; decorView stays assigned, so detach still tries
            // to remove it.
            this.windowManager.addView(this.decorView, this.window.getAttributes());
        } catch (Throwable th) {
            Log.d("LauncherOverlay.Window", "Throwable", th);
        }
    }

    public final void detach() {
        Log.i("LauncherOverlay.Window", "detach");
        // Runs in a fixed order. Visibility drops to 0 first, then queued removals on the shared
        // handler are dropped. After that, updateState(0) delivers onPause and onStop as needed,
        // the view is removed, open dialogs are dismissed, and onDestroy runs last.
        onVisibilityChanged(0);
        Handler handler = removeWindowHandler;
        if (handler.hasMessages(103)) {
            handler.removeMessages(103);
        }
        updateState(0);
        try {
            this.windowManager.removeView(this.decorView);
        } catch (Throwable th) {
            th.printStackTrace();
        }
        // Clearing decorView makes later attribute and configuration changes skip the removed
        // view.
        this.decorView = null;
        if (!this.dismissibleDialogs.isEmpty()) {
            // The set is copied and cleared before dismissing, so onDismiss calls caused by these
            // dismissals find it already empty and the loop never walks a set being changed.
            DialogInterface[] dialogInterfaces = this.dismissibleDialogs.toArray(new DialogInterface[0]);
            this.dismissibleDialogs.clear();
            for (DialogInterface dialogInterface : dialogInterfaces) {
                dialogInterface.dismiss();
            }
        }
        onDestroy();
    }

    public void setContentAlpha(float alpha) {
        View view = this.contentView;
        if (view != null) {
            view.setAlpha(alpha);
        }
    }

    // 268435456 = Intent.FLAG_ACTIVITY_NEW_TASK
    @Override
    public final void startActivity(Intent intent) {
        // Starting an Activity from a context that is not an Activity needs a new task, so both
        // overloads add this flag to every intent.
        super.startActivity(intent.addFlags(268435456));
    }

    @Override
    public final void startActivity(Intent intent, Bundle bundle) {
        super.startActivity(intent.addFlags(268435456), bundle);
    }

    @Override
    public final boolean onSearchRequested(SearchEvent searchEvent) {
        return false;
    }

    @Override // android.view.Window.Callback
    @Nullable
    public final ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
        return null;
    }

    /**
     * The window counts as touchable only when bits 8 and 16 are both clear, so a half-set state
     * reads as untouchable. With only 8 set, setTouchable(false) changes nothing and 16 stays
     * clear, while setTouchable(true) clears both. The flag changes reach the window manager
     * through onWindowAttributesChanged.
     */
    public final void setTouchable(boolean touchable) {
        // The log shows the requested value next to the state before any change.
        StringBuilder builder = new StringBuilder("setTouchable:").append(touchable).append(" isTouchable:");
        Window window = this.window;
        int flags = window.getAttributes().flags;
        builder.append((flags & 8) == 0 && (flags & 16) == 0);
        Log.i("LauncherOverlay.Window", builder.toString());
        int currentFlags = window.getAttributes().flags;
        // 24 = FLAG_NOT_FOCUSABLE | FLAG_NOT_TOUCHABLE
        if (touchable != ((currentFlags & 8) == 0 && (currentFlags & 16) == 0)) {
            if (touchable) {
                window.clearFlags(24);
            } else {
                window.addFlags(24);
            }
        }
    }
}
