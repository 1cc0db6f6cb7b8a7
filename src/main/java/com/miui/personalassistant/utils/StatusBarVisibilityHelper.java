package com.miui.personalassistant.utils;

import android.content.Context;
import android.text.TextUtils;

import com.miui.personalassistant.core.overlay.AssistantOverlayWindow;
import com.miui.personalassistant.homepage.cell.drag.DragController;
import com.miui.personalassistant.homepage.cell.drag.DragHost;
import com.miui.personalassistant.homepage.cell.drag.DragSession;
import com.miui.personalassistant.homepage.cell.drag.DragSource;
import com.miui.personalassistant.homepage.cell.drag.DropTarget;

import miuix.internal.log.Level;
import miuix.util.Log;

/**
 * Helper class responsible for managing the status bar visibility when the overlay is active.
 */
public final class StatusBarVisibilityHelper {

    /**
     * Describes a string by its length and hash code without exposing its content.
     */
    public static String describeForLog(String s) {
        // Null and empty strings both give "[empty]".
        if (TextUtils.isEmpty(s)) {
            return "[empty]";
        }
        // Example: "abc" gives "[3]@17862"; equal strings always log alike.
        return String.format("[%d]@%s", s.length(), Integer.toHexString(s.hashCode()));
    }

    /**
     * Updates status bar visibility.
     *
     * @param context The application context.
     * @param visible Whether the status bar should be visible.
     */
    public static void updateStatusBarVisibility(Context context, boolean visible) {
        // Never thrown; created only so the log records the caller's stack.
        Exception stackTraceException = new Exception("updateStatusBarVisibility " + visible);
        Log.a(AppLog.application);
        Level level = Level.INFO;
        Log.b_2.a.a(level, "AssistantOverlayStatusBarManager", "updateStatusBarVisibility", stackTraceException);
        Log.a_2.b.a(level, "AssistantOverlayStatusBarManager", "updateStatusBarVisibility", stackTraceException);

        // Rules: no active window forces visible; a focused window keeps the caller's value; an
        // unfocused one forces visible unless the drag check below holds.
        AssistantOverlayWindow activeWindow = AssistantOverlayWindow.getActiveWindow();

        if (activeWindow != null) {
            if (!activeWindow.isFocused) {
                DragHost dragHost = activeWindow.getDragController();
                boolean isDraggingFromHome = false;
                if (dragHost != null) {
                    // Every DragHost returned here is assumed to be a DragController; any other
                    // implementation throws ClassCastException.
                    DragController dragController = (DragController) dragHost;
                    if (dragController.isDragStarted) {
                        DragSession dragSession = dragController.dragObject;
                        if (dragSession != null) {
                            DragSource dragSource = dragSession.source;
                            DropTarget dropTarget = dragSession.target;
                            // Both ends must be set; otherwise the drag does not count as from
                            // home.
                            if (dragSource != null && dropTarget != null) {
                                isDraggingFromHome = dragSource.isSourceWidgetPicker() && dropTarget.isSourceInvalid();
                                android.util.Log.i("AssistantOverlayStatusBarManager", "isDraggingFromHome: " + isDraggingFromHome);
                            }
                        }
                    }
                }
                // An unfocused window shows the status bar unless a drag from home is in progress
                if (!isDraggingFromHome) {
                    visible = true;
                }
            }
        } else {
            visible = true;
        }
        AppLog.log("AssistantOverlayStatusBarManager", "updateStatusBarVisibility: update visible: " + visible);
        StatusBarUtil.setStatusBarVisible(context, visible);
    }
}
