/*
 * Choreographer frame callback that shows the shortcut menu for a drag on the next frame. It acts
 * only if that drag is still the controller's pending one and no newer drag has started since the
 * callback was made.
 */
package com.miui.personalassistant.homepage.cell.drag;

import android.view.Choreographer;

public final class DragFrameCallback implements Choreographer.FrameCallback {
    public final DragController controller;

    public final DragObject dragObject;

    public final int token;

    public DragFrameCallback(DragController dragController, DragObject dragInfo, int token) {
        this.controller = dragController;
        this.dragObject = dragInfo;
        this.token = token;
    }

    @Override
    public final void doFrame(long frameTimeNanos) {
        DragController controller = this.controller;
        if (controller.getPendingDragObject() != this.dragObject) {
            return;
        }
        try {
            if (this.token == controller.getDragCount() && controller.getDragObject() == this.dragObject) {
                controller.showShortcutMenu(this.dragObject);
            }
        } finally {
            // Runs even when the menu is skipped or throws, so the pending slot is cleared and the
            // touch cancelled.
            controller.setPendingDragObject(null);
            DragController.Companion.cancelTouch(this.dragObject);
        }
    }
}
