package com.miui.personalassistant.homepage.cell.drag;

import android.view.MotionEvent;

/**
 * Finishes a delayed drop. The drop rect is cleared only after endDragInternal has run, so that
 * step can still read it but later drags cannot.
 */
public final class EndDragRunnable implements Runnable {
    public final DragController controller;

    public final DragObject dragObject;

    public final MotionEvent event;

    public EndDragRunnable(DragController controller, DragObject dragObject, MotionEvent event) {
        this.controller = controller;
        this.dragObject = dragObject;
        this.event = event;
    }

    @Override
    public final void run() {
        this.controller.pendingDrop = null;
        this.dragObject.dragEvent = this.event;
        DragController.runTraced("PA#Drag#endDragInternal", new com.miui.maml.n_2(1, this.controller, this.dragObject));
        this.controller.lastDropRect = null;
    }
}
