/*
 * Installs a fresh drag state on the controller's drag layer, seeds it with the cached preview and
 * the x and y from location, then applies drag parameters from the view's horizontal scale and
 * whether the drag object's source reports itself invalid.
 */
package com.miui.personalassistant.homepage.cell.drag;

import android.view.View;

import com.miui.personalassistant.homepage.cell.view.DragLayer;

public final class DragLayerPositionTask implements Runnable {
    public final DragController dragController;
    public final DragController.CachedPreview dropZone;
    public final int[] location;
    public final DragObject dragObject;
    public final View view;

    public DragLayerPositionTask(DragController dragController, DragController.CachedPreview dropZone, int[] location,
                                 DragObject dragObject, View view) {
        this.dragController = dragController;
        this.dropZone = dropZone;
        this.location = location;
        this.dragObject = dragObject;
        this.view = view;
    }

    @Override
    public final void run() {
        DragLayer dragLayer = dragController.dragLayer;
        DragLayer.DragState dragState = new DragLayer.DragState();
        dragState.params = dropZone;
        // The new state must be assigned before the positions are written, because they are
        // written through dragLayer.dragState; location needs at least two entries.
        dragLayer.dragState = dragState;
        int[] coords = location;
        dragLayer.dragState.positionX = coords[0];
        dragLayer.dragState.positionY = coords[1];
        boolean sourceInvalid = dragObject.source.isSourceInvalid();
        dragLayer.applyDragParams(view.getScaleX(), sourceInvalid);
    }
}
