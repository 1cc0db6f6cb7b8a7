/*
 * Packs a target and an opcode into one Runnable so several refresh tasks can be posted without
 * separate classes. Run casts the target according to the opcode, so the two must match. Opcode 1
 * settles a cell background's leftover translation and clears its pendingFrameTask. Opcode 2
 * re-applies the overlay window's status bar, content view and navigation bar colours from the
 * wallpaper and night mode. Any other value goes to the activity branch.
 */
package com.miui.maml.component;

import com.miui.personalassistant.core.overlay.AssistantOverlayWindow;
import com.miui.personalassistant.core.view.AssistContentView;
import com.miui.personalassistant.homepage.cell.view.CellBackground;
import com.miui.personalassistant.utils.DeviceUtils2;
import com.miui.personalassistant.utils.NavBarHelper;
import com.miui.personalassistant.utils.StatusBarUtil;
import com.miui.personalassistant.utils.wallpaper.WallpaperUtils;

import miuix.appcompat.app.AppCompatActivity;

/* Runs one of several deferred view refreshes, selected by opcode, on the target object. */
public final class WindowRefreshRunnable implements Runnable {
    public final int opcode;
    public final Object target;

    public WindowRefreshRunnable(Object target, int opcode) {
        this.opcode = opcode;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int op = this.opcode;
        if (op == 0) {
            MamlView.b((MamlView) this.target);
        } else if (op == 1) {
            CellBackground cellBackground = (CellBackground) this.target;
            // A background with no parent keeps its translation untouched, and only its pending
            // task reference is dropped.
            if (cellBackground.getParent() == null) {
                cellBackground.pendingFrameTask = null;
                return;
            }
            // Offsets of 0.5 or less are left as they are; for example, translationY 0.3 stays,
            // while -2.0 is reset to 0.
            if (Math.abs(cellBackground.getTranslationY()) > 0.5f) {
                cellBackground.setTranslationY(0.0f);
            }
            if (Math.abs(cellBackground.getTranslationX()) > 0.5f) {
                cellBackground.setTranslationX(0.0f);
            }
            // Cleared on both paths, so the field does not keep pointing at this task once it has
            // run.
            cellBackground.pendingFrameTask = null;
        } else if (op == 2) {
            AssistantOverlayWindow overlayWindow = (AssistantOverlayWindow) this.target;
            boolean hasLightBgForStatusBar = WallpaperUtils.hasLightBgForStatusBar();
            boolean notNightMode = !DeviceUtils2.isNightMode();
            // Passes whether the wallpaper is light behind the status bar and whether day mode is
            // on; setLightStatusBarMode decides how they combine.
            StatusBarUtil.setLightStatusBarMode(overlayWindow.window, hasLightBgForStatusBar, notNightMode);
            AssistContentView contentView = overlayWindow.getContentView2();
            // The content view may be null, in which case only the bars are updated.
            if (contentView != null) {
                contentView.updateColorMode();
            }
            // Navigation bar appearance follows the wallpaper only while the bar is shown.
            if (NavBarHelper.getInstance(overlayWindow.getContext()).mHasNavBar) {
                // Colour mode 0 always gets non-light navigation bar appearance; any other mode is
                // light only outside night mode.
                if (WallpaperUtils.getCurrentWallpaperColorMode() == 0) {
                    overlayWindow.getInsetsController().setAppearanceLightNavigationBars(false);
                } else {
                    overlayWindow.getInsetsController().setAppearanceLightNavigationBars(!DeviceUtils2.isNightMode());
                }
            }
        } else {
            // Any opcode other than 0, 1 or 2 reaches this branch.
            AppCompatActivity.p((AppCompatActivity) this.target);
        }
    }
}
