/*
 * Clears the controller's deferred drag object and ends the drag if that same object is still the
 * current one.
 */
package com.miui.personalassistant.homepage.cell.drag;

public final class DragObjectClearTask implements Runnable {
    public final DragController dragController;
    public final DragObject dragObject;

    public DragObjectClearTask(DragController dragController, DragObject dragObject) {
        this.dragController = dragController;
        this.dragObject = dragObject;
    }

    @Override
    public final void run() {
        DragController dragController = this.dragController;
        // If another drag object has been deferred since this task was made, nothing happens, so
        // this task cannot end a newer drag.
        if (dragController.deferredDragObject == dragObject) {
            dragController.deferredDragObject = null;
            if (dragController.currentDragObject == dragObject) {
                dragController.endDragInternal();
            }
        }
    }
}
