/*
 * Sliding overlay pane window, anchored at Gravity.START, that hosts an AssistHolderView and
 * relays its lifecycle and scroll position to the assistant code. Each lifecycle callback forwards
 * a stage number to the shared LauncherLifeCycleCallbacks. The open and close callbacks toggle
 * mOpened so AssistHolderController hears each state change once. The decor view starts invisible,
 * is shown when a scroll starts from closed, and is hidden again on close. Scroll progress is
 * turned into a horizontal offset and passed to the listener stored as a tag on the content view's
 * parent.
 */
package com.miui.personalassistant.overlay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;

import androidx.annotation.IdRes;
import androidx.annotation.RequiresApi;

import com.miui.home.launcher.assistant.AssistantContext;
import com.miui.home.launcher.assistant.transition.core.AssistHolderController;
import com.miui.home.launcher.assistant.transition.core.cta.CTADialog;
import com.miui.home.launcher.assistant.transition.core.ui.AssistHolderContentView;
import com.miui.home.launcher.assistant.ui.view.AssistHolderView;
import com.miui.internal.R;
import com.miui.launcher.overlay.server.pane.SlidingPaneWindow;
import com.miui.personalassistant.utils.ActivityResultBridge;
import com.miui.personalassistant.config.PALog;
import app.memory.MemoryManager;
import com.miui.personalassistant.util.Device;
import com.miui.personalassistant.util.ProcessUtil;
import com.miui.personalassistant.util.ThreadDispatcher;

import java.lang.ref.WeakReference;

@RequiresApi(api = Build.VERSION_CODES.M)
public class AssistantOverlayWindow extends SlidingPaneWindow {

    private static final String TAG = "ActivityOverlayWindow";

    /**
     * Uptime of the latest onPause, or -1 before any pause, so onNewIntent's 100 ms window
     * practically never matches until a pause has happened.
     */
    private long mLastPausedTime = -1L;
    /**
     * True between onOpened and onClosed, and keeps the same open or close from being reported
     * twice.
     */
    private boolean mOpened;

    private AssistHolderView mContentView;
    private ViewGroup mContainerView;
    /**
     * Resource id under which the scroll listener is stored as a tag on mContainerView.
     */
    private @IdRes
    int mScrollListenerTagId;
    private View.OnScrollChangeListener mOnScrollChangeListener;
    /**
     * Previous horizontal offset, passed as the old x value on the next listener call.
     */
    private int mLastScrollX;
    private AssistHolderController.LauncherLifeCycleCallbacks mLifeCycleCallbacks =
            new AssistHolderController.LauncherLifeCycleCallbacks();
    /**
     * Weak, so this static field does not by itself keep a window alive; set by create.
     */
    private static WeakReference<AssistantOverlayWindow> sOverlayRef;

    public AssistantOverlayWindow(Context ctx) {
        super(ctx, Gravity.START);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(0);
        window.setNavigationBarColor(0);
        mContentView = new AssistHolderView(this, null);
        setContentView(mContentView);
        // Must follow setContentView, because initResources reads the content view's parent, which
        // exists only once the view is attached.
        initResources();
        // Paired with protectCurrentProcess(false) in onDestroy.
        ProcessUtil.protectCurrentProcess(true);
        // Stays hidden until startScroll begins opening the pane.
        window.getDecorView().setVisibility(View.INVISIBLE);
    }

    private void initResources() {
        mScrollListenerTagId = R.id.app_support_minus_one_screen_view_tag_listener;
        mContainerView = (ViewGroup) mContentView.getParent();
        mContentView.initContentView(mContainerView, mScrollListenerTagId);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Stage numbers run 2 to 6 through onStart, onResume, onPause, onStop and onDestroy.
        mLifeCycleCallbacks.updateCardLifecycle(2, this);
    }

    @Override
    public void onResume() {
        super.onResume();

        mLifeCycleCallbacks.onResume();
        mLifeCycleCallbacks.updateCardLifecycle(3, this);
        // If the CTA dialog is still showing when the window resumes, RESULT_CANCELED is broadcast
        // with the value 10004 through ActivityResultBridge.
        AssistHolderContentView assistHolderContentView =
                AssistHolderController.getInstance().getAssistHolderView();
        if (assistHolderContentView != null) {
            CTADialog ctaDialog = assistHolderContentView.getCtaDialog();
            if (ctaDialog != null && ctaDialog.isShowing()) {
                ActivityResultBridge.broadcastResult(this, 10004, Activity.RESULT_CANCELED, null);
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Only hide when the intent arrives right after a pause or is explicitly flagged
        final boolean filter = intent.getBooleanExtra("filter_flag", false);
        // Example: a pause at uptime 5000 and an intent at 5080 gives 80, so the overlay is
        // hidden; an intent at 5200 is ignored unless filter_flag is set.
        if (SystemClock.uptimeMillis() - mLastPausedTime > 100L && !filter) {
            return;
        }
        hideOverlay(isStarted() ? 1 : 0);
    }

    @Override
    public void onPause() {
        super.onPause();
        mLifeCycleCallbacks.updateCardLifecycle(4, this);
        // Read by onNewIntent to spot an intent that follows this pause within 100 ms.
        mLastPausedTime = SystemClock.uptimeMillis();
    }

    @Override
    public void onStop() {
        super.onStop();
        mLifeCycleCallbacks.updateCardLifecycle(5, this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        hideOverlay(0);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onOpened() {
        super.onOpened();
        if (!mOpened) {
            mOpened = true;
            // Passes false when opening; onClosed passes true.
            AssistHolderController.getInstance().onOverlayStateChanged(false);
        }
    }

    @Override
    public void onClosed() {
        super.onClosed();
        PALog.i(TAG, "onClosed");
        if (mOpened) {
            mOpened = false;

            AssistHolderController.getInstance().onOverlayStateChanged(true);

            try {
                // Asks WindowManagerGlobal to close every other window tied to this window's
                // token, keeping only mDecorView; a failure is logged and the close carries on.
                WindowManagerGlobal.getInstance().closeAllExceptView(
                        getWindow().getAttributes().token, mDecorView,
                        "AssistantOverlayWindow", "closeAllExceptView");
            } catch (Exception e) {
                PALog.e(TAG, "closeAllExceptView", e);
            }
        }
        // Runs even when mOpened was already false, so a decor made visible by a scroll that never
        // opened is still hidden and foreground memory trimmed.
        View currentDecorView = getWindow().getDecorView();
        if (!mOpened && currentDecorView.getVisibility() == View.VISIBLE) {
            currentDecorView.setVisibility(View.INVISIBLE);
            MemoryManager.trimForeground();
        }
    }

    @Override
    public void startScroll(long duration) {
        super.startScroll(duration);
        PALog.i(TAG, "startScroll");
        View decorView = getWindow().getDecorView();
        // Only shown when starting from closed, since an open pane is already visible.
        if (decorView.getVisibility() == View.INVISIBLE && !mOpened) {
            decorView.setVisibility(View.VISIBLE);
        }
        // Re-read on every scroll start so a listener set on the container after creation is
        // picked up.
        mOnScrollChangeListener = (View.OnScrollChangeListener) mContainerView.getTag(mScrollListenerTagId);
        // Seeds the old offset: 0 when closing from fully open, the full measured width when
        // opening from closed, matching onScroll's mapping at progress 1 and 0.
        if (mOpened) {
            mLastScrollX = 0;
        } else {
            mLastScrollX = mContentView.getMeasuredWidth();
            if (Device.getOrientation(this) != Configuration.ORIENTATION_PORTRAIT) {
                // Outside portrait, the device configuration is refreshed on a background thread.
                ThreadDispatcher.runInBackground(() -> Device.onConfigurationChanged(this));
            }
        }
    }

    @Override
    public void onScroll(float scrollProgress) {
        super.onScroll(scrollProgress);
        // Fallback for when no listener was found at startScroll.
        if (mOnScrollChangeListener == null) {
            mOnScrollChangeListener = (View.OnScrollChangeListener) mContainerView.getTag(mScrollListenerTagId);
        }
        if (mOnScrollChangeListener == null) {
            PALog.i(TAG, "mOnScrollChangeListener is null");
            return;
        }
        // Width 1080 at progress 0.25 gives 810, and progress 1 gives 0.
        int scrollX = (int) (mContentView.getMeasuredWidth() * (1f - scrollProgress));
        mOnScrollChangeListener.onScrollChange(mContentView, scrollX, 0, mLastScrollX, 0);
        mLastScrollX = scrollX;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ProcessUtil.protectCurrentProcess(false);
        mLifeCycleCallbacks.updateCardLifecycle(6, this);
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Key events go straight to mWindow.superDispatchKeyEvent, bypassing the superclass
        // dispatch.
        return mWindow.superDispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent ev) {
        return super.dispatchGenericMotionEvent(ev);
    }

    public static AssistantOverlayWindow create(Context context) {
        // Marks AssistantContext as decoupled before the window is built.
        AssistantContext.sDecoupled = true;
        AssistantOverlayWindow assistantOverlayWindow = new AssistantOverlayWindow(context);
        sOverlayRef = new WeakReference<>(assistantOverlayWindow);
        return assistantOverlayWindow;
    }

    /**
     * Returns the most recently created window, or null before any create or once that window has
     * been collected.
     */
    public static AssistantOverlayWindow getOverlay() {
        return null != sOverlayRef ? sOverlayRef.get() : null;
    }

    /**
     * Mirrors mOpened, so it is true only between onOpened and onClosed.
     */
    public boolean isMinusScreenShowing() {
        return mOpened;
    }
}
