/*
 * Owns the two header managers, decides which one is shown and forwards overlay lifecycle calls to
 * it. switchVisibleManager empties the container, detaches the old manager from the
 * SpringBackLayout and picks the search header when the setting is on and the search intent
 * resolves, otherwise the time header. It then attaches that manager's view and scroll listeners.
 * afterCta prepares and refreshes the visible manager, shows a cached guide sign or requests a
 * fresh one, and starts a HeaderTask. context, container and springBackLayout are used without
 * null checks, so they must be set before switching.
 */
package home.header;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.FrameLayout;

import androidx.core.widget.NestedScrollView;

import app.assist.OverlayCallbacks;
import com.miui.personalassistant.homepage.header.GuideSign;
import com.miui.personalassistant.utils.DeferredTask;
import com.miui.personalassistant.utils.DebugLog;
import com.miui.personalassistant.utils.DeviceUtils2;
import com.miui.personalassistant.utils.IntentUtils2;

import torrolix.DataStoreWriter;
import miuix.springback.view.SpringBackLayout;
import prefs.PreferenceUtils;
import executor.TaskExecutor;

/**
 * Controller for the home header view.
 * It switches between a time-only header and a header with a search box.
 */
public final class HomeHeaderController implements OverlayCallbacks {
    public Context context;
    public FrameLayout container;
    public NestedScrollView scrollView;
    public SpringBackLayout springBackLayout;
    public TimeHeaderManager timeHeaderManager;
    public SearchTimeHeaderManager searchHeaderManager;
    /**
     * Stays null until the first switchVisibleManager; afterCta and the lifecycle callbacks do
     * nothing while it is null.
     */
    public BaseHeaderManager visibleManager;

    public final void afterCta() {
        Log.i("HomeHeaderController", "afterCTA: mVisibleManager = " + visibleManager);
        BaseHeaderManager baseHeaderManager = visibleManager;
        if (baseHeaderManager != null) {
            baseHeaderManager.prepareView();
            baseHeaderManager.refresh();
            GuideSignManager guideSignManager = baseHeaderManager.guideSignManager;
            if (guideSignManager != null) {
                DebugLog.debugLog("GuidSignManager", "showGuideSign()");
                // A missing key counts as the first entry.
                boolean firstEnterPicker = PreferenceUtils.preferences.getBoolean("first_enter_picker", true);
                // On a foldable device's first entry the guide view is shown straight away; the
                // cache check and the network request are both skipped.
                if (DeviceUtils2.isFoldableDevice() && firstEnterPicker) {
                    Log.i("GuidSignManager", "Fold device enter assistant for the first time.");
                    guideSignManager.guideView.setVisibility(0);
                } else {
                    // An unexpired cached sign is shown as is. An expired one is removed from
                    // storage, its icon is hidden and the expired view is shown instead.
                    GuideSign sign = GuideSignManager.getCachedSign();
                    if (sign != null) {
                        if (sign.isUnexpiredEvent()) {
                            DebugLog.debugLog("GuidSignManager", "GuideSign unexpired and enable");
                            guideSignManager.sign = sign;
                            guideSignManager.show();
                        } else {
                            DebugLog.debugLog("GuidSignManager", "expired event");
                            DataStoreWriter.putString("head_home_guide_sign", null);
                            guideSignManager.hide();
                            DebugLog.debugLog("GuidSignManager", "hideIcon1()");
                            guideSignManager.iconView.setVisibility(8);
                            guideSignManager.showExpiredView();
                            guideSignManager.expiredView.setVisibility(0);
                        }
                    }
                    // Throttles requests to at most one per 10 seconds. For example, 4000 ms since
                    // the last request skips the request, while exactly 10000 ms requests again. A
                    // zero or negative elapsed time, or a stored time of 0, also makes a request.
                    long lastRequestTime = PreferenceUtils.preferences.getLong("head_home_request_time", 0L);
                    long longValue = System.currentTimeMillis() - lastRequestTime;
                    if (longValue > 0 && longValue < 10000) {
                        Log.i("GuidSignManager", "request interval too short");
                    } else {
                        // The request runs deferred and its result goes to GuideSignCallback,
                        // which holds the same GuideSignManager.
                        DeferredTask.of(new GuideSignRequest(guideSignManager)).subscribe(new GuideSignCallback(guideSignManager), null);
                    }
                }
            }
            // Mode 1, unlike the mode 0 that a header click uses.
            TaskExecutor.execute(new HeaderTask(baseHeaderManager, 1));
        }
    }

    public final void switchVisibleManager() {
        FrameLayout frameLayout = this.container;
        // Clearing first keeps only one header in the container after each switch.
        frameLayout.removeAllViews();
        // Detaching the old manager stops it from moving the container once another manager is
        // shown.
        this.springBackLayout.removeOnScrollChangeListener(this.visibleManager);
        Intent intent = GlobalSearch.searchIntent;
        // Choose a manager based on whether the relevant setting is enabled and if
        // an activity can be found to handle the specified intent.
        if (PreferenceUtils.preferences.getBoolean("global_search_enable", true) && IntentUtils2.canResolveIntent(this.context, GlobalSearch.searchIntent)) {
            // Each manager is created at most once and reused on later switches, so its headerView
            // is added back rather than rebuilt.
            if (this.searchHeaderManager == null) {
                this.searchHeaderManager = new SearchTimeHeaderManager(this.context, frameLayout, this.scrollView);
            }
            this.visibleManager = this.searchHeaderManager;
        } else {
            if (this.timeHeaderManager == null) {
                this.timeHeaderManager = new TimeHeaderManager(this.context, frameLayout, this.scrollView);
            }
            this.visibleManager = this.timeHeaderManager;
        }
        Log.i("HomeHeaderController", "HomeHeaderController&switchVisibleManager: mHomeHeaderWithSearchManager: " + this.searchHeaderManager + ", mHomeHeaderWithTimeManager: " + this.timeHeaderManager + "mVisibleManager: " + this.visibleManager);
        // The chosen manager's headerView must already exist here.
        frameLayout.addView(this.visibleManager.headerView);
        this.springBackLayout.addOnScrollChangeListener(this.visibleManager);
        this.visibleManager.setDisplayMode(DeviceUtils2.getScreenLayoutSize());
        BaseHeaderManager baseHeaderManager = this.visibleManager;
        if (!(baseHeaderManager == null || this.scrollView == null)) {
            // Replaces the scroll view's single listener, so only the current manager follows
            // NestedScrollView scrolling.
            this.scrollView.setOnScrollChangeListener(baseHeaderManager);
        }
    }

    @Override // app.assist.OverlayCallbacks
    public final void onEnter(boolean z) {
        Log.i("HomeHeaderController", "onEnter: mVisibleManager = " + this.visibleManager + ", firstEnter = " + z);
        BaseHeaderManager baseHeaderManager = this.visibleManager;
        if (baseHeaderManager != null) {
            baseHeaderManager.onEnter(z);
        }
    }

    @Override // app.assist.OverlayCallbacks
    public final void onLeave() {
        OverlayCallbacks overlayCallbacks = this.visibleManager;
        if (overlayCallbacks != null) {
            overlayCallbacks.onLeave();
        }
    }

    @Override // app.assist.OverlayCallbacks
    public final void onPause() {
        OverlayCallbacks overlayCallbacks = this.visibleManager;
        if (overlayCallbacks != null) {
            overlayCallbacks.onPause();
        }
    }

    @Override // app.assist.OverlayCallbacks
    public final void onResume() {
        // Calls refresh directly, which is the same work the manager's own onResume does.
        BaseHeaderManager baseHeaderManager = this.visibleManager;
        if (baseHeaderManager != null) {
            baseHeaderManager.refresh();
        }
    }

}
