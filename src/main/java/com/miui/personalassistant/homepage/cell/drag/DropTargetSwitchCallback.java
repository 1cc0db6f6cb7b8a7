/*
 * Handles the reply to a drag-to-home request and decides whether the drag returns to the
 * assistant. The reply's drop_result is stored on the controller. A positive value resets the
 * switch trigger. Zero lets the trigger decide whether to show the overlay again, move the drop
 * target and cancel the drag to home through the overlay channel. Negative values change nothing
 * further.
 */
package com.miui.personalassistant.homepage.cell.drag;

import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;

import androidx.core.util.Consumer;

import app.activity.guard.OverlayChannel;
import com.miui.personalassistant.utils.DebugLog;

public final class DropTargetSwitchCallback implements Consumer<Bundle> {
    private static final String TAG = "DragController";

    public final DragController controller;

    public final DragTarget.SwitchTrigger switchTrigger;

    public final DragObject dragObject;

    public final DragSource dragSource;

    public final OverlayChannel overlayChannel;

    public final MotionEvent event;

    public DropTargetSwitchCallback(DragController dragController, DragTarget.SwitchTrigger switchTrigger, DragObject dragInfo, DragSource dragSource, OverlayChannel overlayChannel, MotionEvent motionEvent) {
        this.controller = dragController;
        this.switchTrigger = switchTrigger;
        this.dragObject = dragInfo;
        this.dragSource = dragSource;
        this.overlayChannel = overlayChannel;
        this.event = motionEvent;
    }

    @Override
    public final void accept(Bundle object) {
        Bundle bundle = object;
        DragController controller = this.controller;
        controller.getClass();
        Log.i(TAG, "handleDropTargetSwitch:paDragToHome call back");
        // A reply that arrives after the drag ended is ignored, so it cannot reopen the overlay.
        if (controller.getDragObject() == null) {
            Log.i(TAG, "paDragToHome interrupted, drag was end");
            return;
        }
        if (bundle != null) {
            // Without a Bundle the previous value stays; a Bundle lacking the key gives -100,
            // which matches neither branch below.
            controller.dragShadowPending = bundle.getInt("drop_result", -100);
        }
        DebugLog.logDebug(TAG, "mCurrentHomeScreenIndex = " + controller.dragShadowPending);
        int dragShadowPending = controller.dragShadowPending;
        DragTarget.SwitchTrigger trigger = switchTrigger;
        if (dragShadowPending > 0) {
            trigger.reset();
        } else if (dragShadowPending == 0) {
            DragObject dragObject = this.dragObject;
            if (trigger.shouldSwitchToAssistant(dragObject)) {
                controller.getOverlayWindow().showOverlay(1);
                if (dragSource.isAssistantSource()) {
                    DragController.Companion.switchDropTarget(2, dragObject);
                } else {
                    DragController.Companion.switchDropTarget(-1, dragObject);
                }
                // Both flags are cleared before the cancel is sent, so the controller no longer
                // treats the drag as heading home.
                controller.setDragToHomeStarted(false);
                controller.setDragOverlayActive(false);
                overlayChannel.cancelDragToHome(event);
            }
        }
    }
}
