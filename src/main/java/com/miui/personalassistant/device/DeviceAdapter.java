/*
 * Base class for per-device behavior of the assistant overlay, chosen by create: foldable devices
 * get FoldableDeviceAdapter and all others get PhoneDeviceAdapter. It holds the overlay window,
 * the content view set by initialize and a lazily fetched scroll view. Blur, lifecycle and
 * configuration hooks default to no-ops or fixed values for subclasses to override. The one
 * behavior it implements itself shows or hides the status bar on focus changes, depending on the
 * scroll position.
 */
package com.miui.personalassistant.device;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.miui.launcher.overlay.server.pane.LauncherPaneVersion;
import com.miui.launcher.overlay.server.pane.OverlayLogger;
import com.miui.personalassistant.core.overlay.AssistantOverlayWindow;
import com.miui.personalassistant.core.view.AssistContentView;
import com.miui.personalassistant.utils.DeviceUtils;
import com.miui.personalassistant.utils.StatusBarVisibilityManager;

import widget.host.ActivityLifecycle;

public abstract class DeviceAdapter implements ActivityLifecycle {

    private static final String TAG = "DeviceAdapter";

    /**
     * Receives focus changes together with the scroll offset of the content at that moment.
     */
    public interface OnWindowFocusChangeListener {
        void onWindowFocusChanged(boolean hasWindowFocus, int scrollY);
    }

    protected AssistantOverlayWindow mOverlay;
    protected View mScrollView;
    protected AssistContentView mContentView;
    /**
     * Raw blur state; callers outside the class should read it through getBlurState, which can
     * override it.
     */
    protected BlurState mBlurState = BlurState.BLUR_NONE;

    public void initialize(AssistContentView contentView) {
        mContentView = contentView;
    }

    public abstract Context createThemedContext();

    public void initBlurParams() {
    }

    public void updateBlurState() {
    }

    /**
     * Returns null until initialize has set the content view; the first non-null scroll view it
     * finds is cached and is not fetched again.
     */
    public View getScrollView() {
        if (mContentView == null) {
            return null;
        }
        if (mScrollView == null) {
            mScrollView = mContentView.getScrollView();
        }
        return mScrollView;
    }

    public BlurState getBlurState() {
        // Reports BLUR_NONE when the launcher pane version is below 2 or on dev builds, whatever
        // mBlurState holds.
        if ((LauncherPaneVersion.getVersion() < 2) || DeviceUtils.isDevBuild()) {
            return BlurState.BLUR_NONE;
        }
        return mBlurState;
    }

    public void setBlurRadiusWithMax(boolean withMax) {
    }

    public boolean needCompatibleBlur() {
        // Reads the field directly, so it ignores the version and build checks applied in
        // getBlurState.
        return mBlurState == BlurState.BLUR_WINDOW;
    }

    public void suppressForcePassBlur() {
    }

    public float getNegativeTransitionProgressThreshold() {
        // Subclasses override this default of 0.5.
        return 0.5f;
    }

    public int getDisplayWidth(Context context) {
        int orientation = context.getResources().getConfiguration().orientation;
        boolean isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
        Log.i(TAG, "getDisplayWidth isLandscape=" + isLandscape);
        // Only an unfolded foldable in landscape returns the longer real edge; every other case
        // returns the shorter one, e.g. a 1080x2400 screen gives 1080.
        if (DeviceUtils.isFoldableDevice() && isLandscape && !DeviceUtils.isFolded()) {
            int displayWidth = Math.max(DeviceUtils.getRealDisplayWidth(context), DeviceUtils.getRealDisplayHeight(context));
            OverlayLogger.log(displayWidth, "getDisplayWidth: landscape inner screen, result=", "PA_LayoutDiag");
            return displayWidth;
        }
        int result = Math.min(DeviceUtils.getRealDisplayWidth(context), DeviceUtils.getRealDisplayHeight(context));
        Log.i("PA_LayoutDiag", "getDisplayWidth: orientation=" + orientation + " isFolded=" + DeviceUtils.isFolded() + " result=" + result);
        return result;
    }

    public void onScroll(float progress) {
    }

    public void onWindowFocusChanged(boolean hasWindowFocus) {
        View scrollView = getScrollView();
        if (scrollView == null) {
            return;
        }

        Log.i(TAG, "onWindowFocusChanged hasWindowFocus = " + hasWindowFocus);

        // Losing focus always shows the status bar; with focus it is hidden only while the content
        // is scrolled away from the top.
        if (!hasWindowFocus) {
            showStatusBar(scrollView.getContext());
        } else {
            Log.i(TAG, "onWindowFocusChanged getScrollY = " + scrollView.getScrollY());
            if (scrollView.getScrollY() != 0) {
                hideStatusBar(scrollView.getContext());
            } else {
                showStatusBar(scrollView.getContext());
            }
        }
    }

    private void hideStatusBar(Context context) {
        Log.i(TAG, "hideStatusBar");
        StatusBarVisibilityManager.updateStatusBarVisibility(context, false);
    }

    private void showStatusBar(Context context) {
        Log.i(TAG, "showStatusBar");
        StatusBarVisibilityManager.updateStatusBarVisibility(context, true);
    }

    public static DeviceAdapter create(AssistantOverlayWindow overlay) {
        // The adapter type is fixed at creation, so a device's foldable status is read once per
        // overlay.
        if (DeviceUtils.isFoldableDevice()) {
            return new FoldableDeviceAdapter(overlay);
        } else {
            return new PhoneDeviceAdapter(overlay);
        }
    }

    public DeviceAdapter(AssistantOverlayWindow overlay) {
        mOverlay = overlay;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onEnter(boolean firstEnter) {
    }

    @Override
    public void onLeave() {
    }

    public void onDetachedFromWindow() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onPreConfigurationChanged(Configuration newConfig) {
    }

    public static void miuiLargeScreenDevice(Bundle bundle) {
        // Sets the flag only on foldables and only when the key is absent, so an existing value,
        // true or false, is kept.
        if (DeviceUtils.isFoldableDevice() && !bundle.containsKey("miuiLargeScreenDevice")) {
            bundle.putBoolean("miuiLargeScreenDevice", true);
        }
    }

}
