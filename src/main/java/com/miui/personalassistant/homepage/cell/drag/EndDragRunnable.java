/*
 * Runnable that finishes a drag. It clears the pending drop, attaches the final MotionEvent to the
 * drag and passes a DragCallbackRunnable for the drag to traceSection. Only after that call
 * returns does it clear the last drop rect.
 */
package com.miui.personalassistant.homepage.cell.drag;

import android.view.MotionEvent;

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
        this.controller.setPendingDrop(null);
        this.dragObject.dragEvent = this.event;
        DragController.Companion.traceSection("PA#Drag#endDragInternal", new DragCallbackRunnable(0, this.controller, this.dragObject));
        this.controller.setLastDropRect(null);
    }
}
