/*
 * Drives the home page header: it picks between a search-box header and a time header, mounts the
 * chosen one into the container, and forwards activity lifecycle calls to it. The context,
 * container, scroll view and spring-back layout fields must be set before switchVisibleManager
 * runs. That method must run before the lifecycle and afterCTA calls do anything, since each
 * returns early while visibleManager is null. afterCTA then initialises the header's views and
 * starts the guide-sign red-point flow.
 */
package app.homeheader;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.widget.NestedScrollView;

import app.task2.TaskScheduler;

import com.miui.personalassistant.homepage.header.GuideSign;
import com.miui.personalassistant.service.stock.page.DataMigrationSupplier;
import com.miui.personalassistant.utils.BackgroundLoader;
import com.miui.personalassistant.utils.DebugLog;
import com.miui.personalassistant.utils.DeviceUtils;
import com.miui.personalassistant.utils.IntentUtils2;
import com.miui.personalassistant.utils.PreferenceUtils;

import miuix.springback.view.SpringBackLayout;

import prefs.DataStoreWriter;

import widget.host.ActivityLifecycle;

public final class HomeHeaderController implements ActivityLifecycle {

    /**
     * Both header managers are created lazily and kept, so switching back and forth reuses the
     * same instances.
     */
    public HomeHeaderSearchManager homeHeaderWithSearchManager;

    public HomeHeaderTimeManager homeHeaderWithTimeManager;

    /**
     * The header currently shown; null until switchVisibleManager first runs.
     */
    public GuideSignHeader visibleManager;

    public FrameLayout container;

    public Context context;

    public NestedScrollView scrollView;

    public SpringBackLayout springBackLayout;

    @Override
    public void onResume() {
        if (visibleManager == null) {
            return;
        }
        visibleManager.refreshVisibility();
    }

    public void afterCTA() {
        Log.i("HomeHeaderController", "afterCTA: mVisibleManager = " + visibleManager);
        if (visibleManager == null) {
            return;
        }
        visibleManager.initViews();
        visibleManager.refreshVisibility();
        GuideSignManager mGuideSignManager = visibleManager.guideSignManager;
        if(mGuideSignManager != null) {
            DebugLog.logDebug("GuidSignManager", "showGuideSign()");
            // On a foldable device that has never entered the picker, the entry point is shown
            // directly and no stored or remote guide sign is consulted.
            boolean isFirstEnter = PreferenceUtils.preferences.getBoolean("first_enter_picker", true);
            if (DeviceUtils.isFoldableDevice() && isFirstEnter) {
                Log.i("GuidSignManager", "Fold device enter assistant for the first time.");
                mGuideSignManager.entryPoint.setVisibility(View.VISIBLE);
            } else {
                // A stored sign still in date drives the red point; an expired one has its stored
                // entry written as null, the red point hidden and the plain entry icon shown.
                GuideSign guideSign = GuideSignManager.loadGuideSign();
                if (guideSign != null) {
                    if (guideSign.isUnexpiredEvent()) {
                        DebugLog.logDebug("GuidSignManager", "GuideSign unexpired and enable");
                        mGuideSignManager.guideSign = guideSign;
                        mGuideSignManager.showRedPoint();
                    } else {
                        // 应该只要是旧数据都清除
                        DebugLog.logDebug("GuidSignManager", "expired event");
                        DataStoreWriter.putString("head_home_guide_sign", null);
                        mGuideSignManager.hideRedPoint();
                        DebugLog.logDebug("GuidSignManager", "hideIcon1()");
                        mGuideSignManager.entryMotionView.setVisibility(View.GONE);
                        mGuideSignManager.showPickerEnterIcon2();
                        mGuideSignManager.entryIcon.setVisibility(View.VISIBLE);
                    }
                }

                // Throttles the remote fetch to one per 10 seconds: with a last request at
                // 1,000,000 ms and now 1,004,000 ms the interval is 4,000 and the fetch is
                // skipped. A missing timestamp reads as 0, giving a huge interval, and a clock
                // moved backwards gives a negative one, so both fetch.
                long lastRequestTime = PreferenceUtils.preferences.getLong("head_home_request_time", 0L);
                long currentTime = System.currentTimeMillis();
                long interval = currentTime - lastRequestTime;
                if (interval > 0L && interval < 10000L) {
                    Log.i("GuidSignManager", "request interval too short");
                } else {
                    // Runs the supplier through BackgroundLoader and hands its result to a
                    // GuideSignConsumer bound to the same manager.
                    BackgroundLoader.load(new DataMigrationSupplier(mGuideSignManager, 1)).execute(
                            new GuideSignConsumer(mGuideSignManager), null);
                }
            }
        }
        // Posted whether or not a guide-sign manager exists.
        TaskScheduler.post(new PickerEntryRunnable(visibleManager, 1));
    }

    public HomeHeaderController() {
    }

    /**
     * 根据全局搜索开关切换“搜索框”头部和时间头部
     */
    public void switchVisibleManager() {
        // Clears the old header view and detaches the previous manager's scroll listener before a
        // new one is attached, so only one header reacts to scrolling.
        container.removeAllViews();
        springBackLayout.removeOnScrollChangeListener(visibleManager);
        // The search header needs both the preference, which defaults to on, and an activity able
        // to resolve the global search intent; otherwise the time header is used.
        boolean homeSearchSwitch = PreferenceUtils.preferences.getBoolean("global_search_enable", true);
        if (homeSearchSwitch && IntentUtils2.canIntentBeResolved(context, HomeHeaderIntents.GLOBAL_SEARCH_INTENT)) {
            if (homeHeaderWithSearchManager == null) {
                homeHeaderWithSearchManager = new HomeHeaderSearchManager(context, container, scrollView);
            }
            visibleManager = homeHeaderWithSearchManager;
        } else {
            if (homeHeaderWithTimeManager == null) {
                homeHeaderWithTimeManager = new HomeHeaderTimeManager(context, container, scrollView);
            }
            visibleManager = homeHeaderWithTimeManager;
        }
        Log.i("HomeHeaderController", "HomeHeaderController&switchVisibleManager: mHomeHeaderWithSearchManager: " + homeHeaderWithSearchManager +
                ", mHomeHeaderWithTimeManager: " + homeHeaderWithTimeManager + "mVisibleManager: " + visibleManager);
        container.addView(visibleManager.headerView);
        springBackLayout.addOnScrollChangeListener(visibleManager);
        // Sets the picker state from the current screen layout size after the header is attached.
        visibleManager.setPickerState(DeviceUtils.getScreenLayoutSize());
        if (visibleManager != null && scrollView != null) {
            scrollView.setOnScrollChangeListener(visibleManager);
        }
    }

    @Override
    public void onEnter(boolean firstEnter) {
        Log.i("HomeHeaderController", "onEnter: mVisibleManager = " + visibleManager + ", firstEnter = " + firstEnter);
        if (visibleManager == null) {
            return;
        }
        visibleManager.onEnter(firstEnter);
    }

    @Override
    public void onLeave() {
        if (visibleManager == null) {
            return;
        }
        visibleManager.onLeave();
    }

    @Override
    public void onPause() {
        if (visibleManager == null) {
            return;
        }
        visibleManager.onPause();
    }
}
