/*
 * Runnable that hands a drag to the controller's DragLayer. It installs a fresh DragLayer.DragInfo
 * carrying the shadow parameters and the touch point, then shows the drag view at the source
 * view's horizontal scale.
 */
package com.miui.personalassistant.homepage.cell.drag;

import android.view.View;

import com.miui.personalassistant.homepage.cell.view.DragLayer;

public final class DragLayerRunnable implements Runnable {
    public final DragController controller;

    public final DragController.DragShadow listener;

    public final int[] location;

    public final DragInfo dragObject;

    public final View view;

    public DragLayerRunnable(DragController dragController, DragController.DragShadow dragShadowListener, int[] location, DragInfo dragInfo, View view) {
        this.controller = dragController;
        this.listener = dragShadowListener;
        this.location = location;
        this.dragObject = dragInfo;
        this.view = view;
    }

    @Override
    public final void run() {
        DragLayer dragLayer = controller.dragLayer;
        dragLayer.getClass();
        DragLayer.DragInfo dragInfo = new DragLayer.DragInfo();
        dragInfo.params = this.listener;
        dragLayer.dragInfo = dragInfo;
        // location holds the touch point as x at index 0 and y at index 1, so it needs at least
        // two entries.
        dragInfo.touchX = this.location[0];
        dragInfo.touchY = this.location[1];
        boolean canShowDragView = this.dragObject.source.canShowDragView();
        dragLayer.showDragView(this.view.getScaleX(), canShowDragView);
    }
}
