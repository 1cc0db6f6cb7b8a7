/*
 * Tracks status bar visibility in a static bit flag and forwards visibility, color and light mode
 * changes to StatusBarUtil. Changes go through the assistant window in decoupled mode, or the
 * context otherwise.
 */
package com.miui.personalassistant.utils;

import android.view.Window;

import com.miui.home.launcher.assistant.AssistantContext;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.util.StatusBarUtil;

public class SystemUiManager {
    public static final int FLAG_STATUS_BAR_VISIBLE = 1;
    private static final String TAG = "SystemUiManager";

    private static volatile SystemUiManager sInstance;
    /**
     * The status bar starts out recorded as visible.
     */
    private static int sFlag = FLAG_STATUS_BAR_VISIBLE;

    private SystemUiManager() {
    }


    public static void updateStatusBarVisibility(boolean visible) {
        // Returns early when the request matches the recorded state, so repeated calls never reach
        // StatusBarUtil.
        if (((sFlag & FLAG_STATUS_BAR_VISIBLE) == FLAG_STATUS_BAR_VISIBLE && visible)
                || ((sFlag & FLAG_STATUS_BAR_VISIBLE) == 0 && !visible)) {
            return;
        }
        PALog.d(TAG, "updateStatusBarVisibility: change, visible " + visible);
        if (AssistantContext.decoupled()) {
            StatusBarUtil.setStatusBarShowOrHidden(visible, AssistantContext.getWindow());
        } else {
            StatusBarUtil.updateStatusBarVisibility(AssistantContext.getContext(), visible);
        }
        // The flag is updated only after the change was applied; for example, hiding clears bit 1,
        // so sFlag goes from 1 to 0.
        if (visible) {
            sFlag |= FLAG_STATUS_BAR_VISIBLE;
        } else {
            sFlag &= ~FLAG_STATUS_BAR_VISIBLE;
        }
    }

    public static boolean isStatusBarvisible() {
        return (sFlag & FLAG_STATUS_BAR_VISIBLE) == FLAG_STATUS_BAR_VISIBLE;
    }

    /**
     * Outside decoupled mode, this marks the bar visible in the flag without touching the real
     * status bar.
     */
    public static void resetFlag() {
        if (!AssistantContext.decoupled()) {
            sFlag |= FLAG_STATUS_BAR_VISIBLE;
        }
    }

    public static void updateStatusBarColor(boolean isLight) {
        Window window = AssistantContext.getWindow();
        // With no window, the color and mode calls are skipped silently.
        if (null != window) {
            // StatusBarUtil receives the inverse of isLight.
            StatusBarUtil.changeStatusBarColor(window, !isLight);
        }
    }

    public static void updateStatusBarAndNavbar(boolean isLight) {
        changeBGMode(isLight, isLight);
    }

    public static void changeBGMode(boolean isLightStatus, boolean isLightNavi) {
        Window window = AssistantContext.getWindow();
        if (null != window) {
            StatusBarUtil.changeBGMode(window, isLightStatus, isLightNavi);
        }
    }
}
