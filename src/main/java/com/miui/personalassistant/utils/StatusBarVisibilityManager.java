/*
 * Decides whether the status bar is shown for the assistant overlay and applies the result through
 * StatusBarUtil. A caller's request to hide the bar is honored only while the overlay window has
 * focus, or while it lacks focus and a drag from a launcher source into an assistant target is in
 * progress. In every other case, including when there is no overlay window, the bar is forced
 * visible. Each call is logged at info level with a stack trace, and the final decision is logged
 * again.
 */
package com.miui.personalassistant.utils;

import android.content.Context;

import com.miui.personalassistant.core.overlay.AssistantOverlayWindow;
import com.miui.personalassistant.homepage.cell.drag.DragController;
import com.miui.personalassistant.homepage.cell.drag.DragHostCallbacks;
import com.miui.personalassistant.homepage.cell.drag.DragObject;
import com.miui.personalassistant.homepage.cell.drag.DragSource;
import com.miui.personalassistant.homepage.cell.drag.DragTarget;

import miuix.internal.log.Level;
import miuix.util.Log;

public final class StatusBarVisibilityManager {

    public static void updateStatusBarVisibility(Context context, boolean enable) {
        boolean isDraggingFromHome;
        // Logged with an exception so the caller's stack trace is recorded
        Exception exception = new Exception("updateStatusBarVisibility " + enable);
        Log.a(AppLog.application);
        Level level = Level.INFO;
        Log.b_2.a.a(level, "AssistantOverlayStatusBarManager", "updateStatusBarVisibility", exception);
        Log.a_2.b.a(level, "AssistantOverlayStatusBarManager", "updateStatusBarVisibility", exception);
        AssistantOverlayWindow overlayWindow = AssistantOverlayWindow.getOverlayWindow();
        if (overlayWindow != null) {
            // Example: with enable false, an unfocused window and no drag running,
            // isDraggingFromHome stays false, so enable becomes true and the bar is shown.
            if (!overlayWindow.getFocused()) {
                DragHostCallbacks dragHostCallbacks = overlayWindow.getCellDragCallback();
                isDraggingFromHome = false;
                if (dragHostCallbacks != null) {
                    // The drag callbacks must be a DragController; any other implementation makes
                    // this cast throw ClassCastException.
                    DragController dragController = (DragController) dragHostCallbacks;
                    if (dragController.isDragging()) {
                        DragObject dragObject = dragController.getDragObject();
                        if (dragObject != null) {
                            DragSource dragSource = dragObject.source;
                            DragTarget dragTarget = dragObject.target;
                            // The flag is logged only when both source and target are set; without
                            // them it stays false.
                            if (dragSource != null && dragTarget != null) {
                                if (dragSource.isLauncherSource() && dragTarget.isAssistantTarget()) {
                                    isDraggingFromHome = true;
                                }
                                String message = "isDraggingFromHome: " + isDraggingFromHome;
                                boolean debugEnabled = DebugLog.debugEnabled;
                                android.util.Log.i("AssistantOverlayStatusBarManager", message);
                            }
                        }
                    }
                }
                if (!isDraggingFromHome) {
                    enable = true;
                }
            }
        } else {
            // Without an overlay window the bar is always made visible.
            enable = true;
        }
        AppLog.info("AssistantOverlayStatusBarManager", "updateStatusBarVisibility: update visible: " + enable);
        StatusBarUtil.setStatusBarVisible(context, enable);
    }
}
