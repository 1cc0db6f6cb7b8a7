/*
 * Consumer for the reply to a drop-location request: it stores the reply's available drop
 * rectangle on the controller, logs it, then ends the drag.
 */
package com.miui.personalassistant.homepage.cell.drag;

import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;

import androidx.core.util.Consumer;

public final class DropRectConsumer implements Consumer<Bundle> {
    public final DragController controller;

    public DropRectConsumer(DragController dragController) {
        this.controller = dragController;
    }

    @Override
    public final void accept(Bundle object) {
        Bundle bundle = object;
        DragController controller = this.controller;
        // A null Bundle or a missing key leaves the last drop rect null, and endDrag still runs.
        Rect rect = bundle != null ? (Rect) bundle.getParcelable("available_drop_rect") : null;
        controller.setLastDropRect(rect);
        Log.i("DragController", "getWidgetDropLocation: lastDropTargetRect = " + (controller.getLastDropRect() == null ? " is null " : controller.getLastDropRect()));
        controller.endDrag();
    }
}
