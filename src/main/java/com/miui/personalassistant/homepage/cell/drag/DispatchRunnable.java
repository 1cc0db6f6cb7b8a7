/*
 * Runs one of two deferred actions chosen by type. Type 0 ends the drag through the target
 * LauncherDragSource's DragController, and any other value passes the target to
 * PickerDetailFragment.processStartDragDone. The target must be of the class that type implies, or
 * the cast throws ClassCastException.
 */
package com.miui.personalassistant.homepage.cell.drag;

import com.miui.personalassistant.picker.business.detail.PickerDetailFragment;

public final class DispatchRunnable implements Runnable {
    public final int type;
    public final Object target;

    public DispatchRunnable(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                ((DragController) ((LauncherDragSource) this.target).dragController).endDrag();
                return;
            default:
                PickerDetailFragment.processStartDragDone((PickerDetailFragment) this.target);
                return;
        }
    }
}
