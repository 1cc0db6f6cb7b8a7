/*
 * Foldable-device adapter that keeps the assistant's host density, cell layout and blur radius in
 * step with folds, unfolds and rotations. The constructor snapshots the overlay's configuration
 * and screen layout size. onConfigurationChanged compares each new configuration with that
 * snapshot and then chooses to do nothing, to rerun CellConfig.init and notify the content view of
 * an orientation or size change, or also to hide the overlay or recompute its shift range.
 * initialize has to run before the other callbacks, because it sets the themed context that they
 * scale and query. onEnter checks the cached widths again, so a fold that happened while the
 * overlay was away still refreshes the cards.
 */
package com.miui.personalassistant.device;

import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Trace;
import android.util.Log;
import android.view.View;

import com.miui.miuiwidget.servicedelivery.animation.AnimationLog;
import com.miui.miuiwidget.servicedelivery.view.ScrollLogger;
import com.miui.personalassistant.R;
import com.miui.personalassistant.core.overlay.AssistantOverlayWindow;
import com.miui.personalassistant.core.view.AssistContentView;
import com.miui.personalassistant.homepage.cell.drag.DragTarget;
import com.miui.personalassistant.utils.AppLogger;
import com.miui.personalassistant.utils.DeviceLevelUtil;
import com.miui.personalassistant.utils.DeviceUtils;

import app.cell.CellConfig;

public class FoldableDeviceAdapter extends DeviceBlurBlendAdapter {

    private static final String TAG = "FoldableDeviceAdapter";
    /**
     * Snapshot of the last configuration seen; updateFrom both compares against it and overwrites
     * it, so each change is reported once.
     */
    private Configuration mConfiguration;
    /**
     * Context taken from the overlay in initialize; its display metrics are the ones rescaled, and
     * focus and configuration events reach it when it implements the matching interfaces.
     */
    private Context mThemedContext;
    /**
     * Screen layout size last given to the content view, used in onConfigurationChanged to tell a
     * real size change from a plain rotation.
     */
    private int mScreenSize;

    public FoldableDeviceAdapter(AssistantOverlayWindow overlay) {
        super(overlay);
        mConfiguration = new Configuration(overlay.getResources().getConfiguration());
        mScreenSize = DeviceUtils.getScreenLayoutSize();
        Log.i(TAG, "ScreenSize : " + mScreenSize);
        AnimationLog.appendAndLog(new StringBuilder("Product : "), Build.PRODUCT, TAG);
    }

    @Override
    public float getNegativeTransitionProgressThreshold() {
        // Threshold is 0.95 when queryFoldStatus reports true and 0.75 otherwise, both above the
        // base default of 0.5.
        if (DeviceUtils.queryFoldStatus()) {
            AppLogger.logDebug(TAG, "0.95f");
            return 0.95f;
        } else {
            AppLogger.logDebug(TAG, "0.75f");
            return 0.75f;
        }
    }

    @Override
    public float getWindowScrollProgressOffset() {
        // The 0.5 offset applies only to large or bigger layout sizes that are not in the
        // isLhasaPortrait state; all other cases get 0.
        if (mScreenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE && !DeviceUtils.isLhasaPortrait(mOverlay)) {
            return 0.5f;
        }
        return 0f;
    }

    @Override
    public void initialize(AssistContentView contentView) {
        super.initialize(contentView);
        mThemedContext = mOverlay.getContext();
        // Installs the foldable switch rule on the drag target with id -1.
        DragTarget.getById(-1).setSwitchTrigger(new FoldableSwitchTrigger());
    }

    @Override
    public void onPreConfigurationChanged(Configuration newConfig) {
        // Resets density from the baseline before the new configuration is handled, so later work
        // sees the scaled metrics.
        DensityScaleUtil.scaleHostDensity(mThemedContext, R.dimen.pa_host_density_scale_factor);
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        View scrollView = getScrollView();
        if (scrollView != null && mThemedContext instanceof OnWindowFocusChangeListener) {
            ((OnWindowFocusChangeListener) mThemedContext).onWindowFocusChanged(hasFocus, scrollView.getScrollY());
        }
    }

    @Override
    public void onEnter(boolean firstEnter) {
        super.onEnter(firstEnter);
        // These dimensions and the cached width feed only the diagnostic log below.
        int displayW = mThemedContext.getResources().getDisplayMetrics().widthPixels;
        int displayH = mThemedContext.getResources().getDisplayMetrics().heightPixels;
        int cachedContentWidth = CellConfig.contentWidth;
        Log.i("PA_LayoutDiag", "onEnter: firstEnter=" + firstEnter
                + " cachedContentWidth=" + cachedContentWidth
                + " displayW=" + displayW + " displayH=" + displayH
                + " isFolded=" + DeviceUtils.isFolded()
                + " screenSize=" + DeviceUtils.getScreenLayoutSize()
                + " sw=" + mThemedContext.getResources().getConfiguration().smallestScreenWidthDp
                + " orientation=" + mThemedContext.getResources().getConfiguration().orientation);
        // On first entry the cell config is built fresh; cards are refreshed only if an earlier
        // cell width existed and differs, e.g. 300 becoming 260, and not when the previous width
        // was 0.
        if (firstEnter) {
            DeviceUtils.onConfigurationChanged(mThemedContext);
            // Captured before CellConfig.init overwrites it.
            int lastCellWidth = CellConfig.cellWidth;
            CellConfig.init(mThemedContext, this);
            mContentView.firstEnter();
            if (lastCellWidth > 0 && lastCellWidth != CellConfig.cellWidth) {
                Log.i(TAG, "onEnter: cellWidth " + lastCellWidth + "->" + CellConfig.cellWidth
                        + ", refresh cards");
                mContentView.onScreenSizeChanged(DeviceUtils.getScreenLayoutSize());
            }
        } else if (isContentWidthStale()) {
            // Cached content width is stale: re-init CellConfig and refresh the cards.
            Log.i(TAG, "onEnter: contentWidth stale, force refresh");
            DeviceUtils.onConfigurationChanged(mThemedContext);
            CellConfig.init(mThemedContext, this);
            mContentView.onScreenSizeChanged(DeviceUtils.getScreenLayoutSize());
        }
    }

    /**
     * Check if CellConfig.contentWidth is stale and needs refresh.
     * A stale contentWidth means it was calculated for the previous screen state
     * (e.g. full-screen width after unfold, but now folded to small screen).
     */
    private boolean isContentWidthStale() {
        // Only a folded foldable can have a stale width; every other state returns false.
        if (!DeviceUtils.isFoldableDevice() || !DeviceUtils.isFolded()) {
            Log.i("PA_LayoutDiag", "isContentWidthStale: skip, isFoldDevice=" + DeviceUtils.isFoldableDevice()
                    + " isFolded=" + DeviceUtils.isFolded() + " cachedContentWidth=" + CellConfig.contentWidth);
            return false;
        }
        // Folded: use current displayW/displayH to get physical short edge
        int currentW = mThemedContext.getResources().getDisplayMetrics().widthPixels;
        int currentH = mThemedContext.getResources().getDisplayMetrics().heightPixels;
        // Uses the shorter of width and height, so the check gives the same result whatever the
        // orientation.
        int physicalShortEdge = Math.min(currentW, currentH);
        int cachedContentWidth = CellConfig.contentWidth;
        // E.g. a cached width of 1800 on a folded 1080x2400 screen gives a short edge of 1080, so
        // the width is stale.
        boolean stale = cachedContentWidth > physicalShortEdge;
        Log.i("PA_LayoutDiag", "isContentWidthStale: isFolded=true currentW=" + currentW
                + " currentH=" + currentH + " physicalShortEdge=" + physicalShortEdge
                + " cachedContentWidth=" + cachedContentWidth + " stale=" + stale);
        // A zero cached width or short edge returns false even if stale was logged as true.
        return cachedContentWidth > 0 && physicalShortEdge > 0 && stale;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The themed context hears of the change first, before any rescaling or relayout here.
        if (mThemedContext instanceof ComponentCallbacks) {
            ((ComponentCallbacks) mThemedContext).onConfigurationChanged(newConfig);
        }

        // Queues one more rescale on the decor view's message queue, so it runs again after this
        // handler returns, in addition to the immediate rescale further down.
        mOverlay.window.getDecorView().post(() -> {
            DensityScaleUtil.scaleHostDensity(mThemedContext, R.dimen.pa_host_density_scale_factor);
        });

        // updateFrom returns a bit mask of the fields that differ and copies the new values into
        // the snapshot.
        int changes = mConfiguration.updateFrom(newConfig);
        boolean orientationChanged = (changes & ActivityInfo.CONFIG_ORIENTATION) != 0;
        boolean screenSizeChanged = (changes & ActivityInfo.CONFIG_SCREEN_SIZE) != 0;
        boolean layoutDirChanged = (changes & ActivityInfo.CONFIG_LAYOUT_DIRECTION) != 0;
        Log.i("PA_LayoutDiag", "FoldableDeviceAdapter.onConfigurationChanged: orientationChanged=" + orientationChanged
                + " screenSizeChanged=" + screenSizeChanged + " layoutDirectionChanged=" + layoutDirChanged
                + " newOrientation=" + newConfig.orientation + " newSw=" + newConfig.smallestScreenWidthDp
                + " newScreenLayout=" + (newConfig.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                + " newLayoutDirection=" + newConfig.getLayoutDirection()
                + " isFolded=" + DeviceUtils.isFolded()
                + " changes=0x" + Integer.toHexString(changes));
        // Changes outside orientation, screen size and layout direction stop here, leaving only
        // the posted rescale.
        if (!orientationChanged && !screenSizeChanged && !layoutDirChanged) {
            Log.i("PA_LayoutDiag", "FoldableDeviceAdapter.onConfigurationChanged: no orientation/size/layoutDirection change, skip CellConfig.init");
            return;
        }
        // Density is rescaled before CellConfig.init runs on the same context.
        DensityScaleUtil.scaleHostDensity(mThemedContext, R.dimen.pa_host_density_scale_factor);
        CellConfig.init(mThemedContext, this);
        // A change of orientation or layout direction recomputes the pane shift range; only an
        // orientation change also notifies the content view, inside a trace section.
        if (orientationChanged || layoutDirChanged) {
            mOverlay.paneController.calculateShiftRange();
            Log.i(TAG, "orientationChanged : " + newConfig.orientation + ", layoutDirectionChanged : " + layoutDirChanged);
            if (orientationChanged) {
                Trace.beginSection("PA#onScreenOrientationChanged");
                try {
                    mContentView.onScreenOrientationChanged(newConfig.orientation);
                } finally {
                    Trace.endSection();
                }
            }
        }
        int screenSize = DeviceUtils.getScreenLayoutSize();
        // A rotation or direction change that keeps the layout size returns here without touching
        // blur or cards; a size change alone with the same layout size still continues.
        if (screenSize == mScreenSize && (orientationChanged || layoutDirChanged)) {
            Log.i(TAG, "only orientation/layoutDirection changed");
            return;
        }
        // The max blur radius is recomputed for the new window before the stored size is updated
        // and the cards refresh.
        setMaxBlurRadius(WindowBlurBlendColorUtil.getWindowDefaultMaxBlurRadius(mOverlay));
        Log.i(TAG, "onConfigurationChanged: MAX_BLUR_RADIUS = " + getMaxBlurRadius());
        mScreenSize = screenSize;
        Log.i(TAG, "screenSizeChanged : " + mScreenSize);
        Trace.beginSection("PA#onScreenSizeChanged");
        try {
            mContentView.onScreenSizeChanged(mScreenSize);
        } finally {
            Trace.endSection();
        }
        // Runs after the cards have received the new size.
        updateBlurState();
        // Before Android 15: if the launcher is not resumed, a showing overlay gets its shift
        // range recomputed; if it is resumed, a showing or scrolling overlay is hidden. From
        // Android 15 on, a showing overlay is hidden only while scrolling and otherwise has its
        // shift range recomputed.
        if (!DeviceLevelUtil.isAndroid15OrLater) {
            if (!mOverlay.getResumed()) {
                Log.i(TAG, "Launcher is not resumed");
                if (!mOverlay.getShowing()) {
                    Log.i(TAG, "Overlay is not showing");
                    return;
                }
                mOverlay.paneController.calculateShiftRange();
            } else {
                if (mOverlay.getShowing() || mOverlay.getScrolling()) {
                    ScrollLogger.log(new StringBuilder("isScrolling = "), TAG, mOverlay.getScrolling());
                    mOverlay.hideOverlay(0);
                }
            }
        } else {
            if (!mOverlay.getShowing()) {
                Log.i(TAG, "Overlay is not showing");
                return;
            }
            if (mOverlay.getScrolling()) {
                ScrollLogger.log(new StringBuilder("isScrolling = "), TAG, mOverlay.getScrolling());
                mOverlay.hideOverlay(0);
            } else {
                Log.i(TAG, "reapplyState");
                mOverlay.paneController.calculateShiftRange();
            }
        }
    }

    @Override
    public Context createThemedContext() {
        try {
            // Builds a context for the overlay's own package, themes it with PaTheme, attaches it
            // to the overlay window and scales its host density; on any exception the overlay
            // itself is returned, unthemed and unscaled.
            Context context = mOverlay.createPackageContext(mOverlay.getPackageName(), Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
            Context resultContext = new PAContextThemeWrapper(context, R.style.PaTheme);
            ((PAContextThemeWrapper) resultContext).attachWindow(mOverlay);
            DensityScaleUtil.scaleHostDensity(resultContext, R.dimen.pa_host_density_scale_factor);
            return resultContext;
        } catch (Exception e) {
            Log.e(TAG, "createThemedContext " + e);
        }

        return mOverlay;
    }

    @Override
    public int getDisplayWidth(Context context) {
        // Adds nothing to the base version.
        return super.getDisplayWidth(context);
    }

    /** Scales the host density of the adapter's themed context again. */
    public static void applyHostDensityScale(FoldableDeviceAdapter adapter) {
        // Needs initialize to have run first, since the themed context is set there.
        DensityScaleUtil.scaleHostDensity(adapter.mThemedContext, R.dimen.pa_host_density_scale_factor);
    }
}
