/*
 * Runs one of five deferred actions selected by type against a single target. They are logging an
 * AssistContentView's widgets, loading stock data, or registering the screen on, off and
 * user-present receiver. A fourth refreshes an AssistantOverlayWindow's status-bar and
 * navigation-bar appearance from wallpaper and dark mode. The last calls invalidateOptionsMenu on
 * the target.
 */
package com.miui.personalassistant.core.view;

import android.content.IntentFilter;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.miui.personalassistant.core.overlay.AssistantOverlayWindow;
import com.miui.personalassistant.service.stock.page.StockViewModel;
import com.miui.personalassistant.utils.DeviceUtil2;
import com.miui.personalassistant.utils.NavBarHelper;
import com.miui.personalassistant.utils.ScreenStatusReceiver;
import com.miui.personalassistant.utils.AppLogger;
import com.miui.personalassistant.utils.StatusBarUtil;
import com.miui.personalassistant.utils.wallpaper.WallpaperUtils;

import miuix.appcompat.app.d_2;

public final class ReceiverRunnable implements Runnable {
    public final Object target;
    /**
     * Values 0 to 3 select explicit branches; any other value is treated as the options-menu case.
     */
    public final int type;

    public ReceiverRunnable(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        Object target = this.target;
        switch (this.type) {
            case 0:
                AssistContentView.logCurrentWidgets((AssistContentView) target);
                return;
            case 1:
                ((StockViewModel) target).loadData();
                return;
            case 2:
                ScreenStatusReceiver screenStatusReceiver = (ScreenStatusReceiver) target;
                screenStatusReceiver.getClass();
                try {
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction("android.intent.action.SCREEN_ON");
                    intentFilter.addAction("android.intent.action.SCREEN_OFF");
                    intentFilter.addAction("android.intent.action.USER_PRESENT");
                    // The receiver is registered as exported and its callbacks run on the
                    // receiver's workHandler; the null permission means senders need no broadcast
                    // permission.
                    ContextCompat.registerReceiver(screenStatusReceiver.app, screenStatusReceiver.screenEventReceiver, intentFilter, null, screenStatusReceiver.workHandler, ContextCompat.RECEIVER_EXPORTED);
                    return;
                } catch (Exception e) {
                    boolean debugEnabled = AppLogger.debugEnabled;
                    // A failed registration is logged and swallowed, leaving screen events
                    // unobserved.
                    Log.e("ScreenStatusReceiver", "register", e);
                    return;
                }
            case 3:
                AssistantOverlayWindow assistantOverlayWindow = (AssistantOverlayWindow) target;
                // Both the wallpaper's brightness behind the status bar and the inverse of dark
                // mode are passed on; the content view, if it already exists, also updates its
                // colors.
                boolean hasLightBgForStatusBar = WallpaperUtils.hasLightBgForStatusBar();
                boolean lightMode = !DeviceUtil2.isDarkMode();
                StatusBarUtil.setLightStatusBarMode(assistantOverlayWindow.window, hasLightBgForStatusBar, lightMode);
                AssistContentView assistContentView = assistantOverlayWindow.getContentView2();
                if (assistContentView != null) {
                    assistContentView.updateColorMode();
                }
                // The navigation bar appearance is set only when NavBarHelper reports mIsFSGOpen
                // as false. Wallpaper color mode 0 always clears the light navigation-bar
                // appearance, while any other mode sets it only when dark mode is off.
                if (!NavBarHelper.getInstance(assistantOverlayWindow.getContext()).mIsFSGOpen) {
                    if (WallpaperUtils.getCurrentWallpaperColorMode() == 0) {
                        assistantOverlayWindow.getInsetsController().setAppearanceLightNavigationBars(false);
                        return;
                    } else {
                        assistantOverlayWindow.getInsetsController().setAppearanceLightNavigationBars(!DeviceUtil2.isDarkMode());
                        return;
                    }
                }
                return;
            default:
                ((d_2) target).invalidateOptionsMenu();
                return;
        }
    }
}
