/*
 * Takes a Bundle reply, pulls the Rect stored under "available_drop_rect" and posts a
 * DragActionRunnable2 carrying it and the held Message2 to the overlay window's main handler.
 */
package com.miui.personalassistant.homepage.cell.drag;

import android.graphics.Rect;
import android.os.Bundle;

import app.message.Message2;

public final class AvailableDropRectCallback implements androidx.core.util.Consumer {
    public final WidgetPickerSource target;
    public final Message2 callback;

    public AvailableDropRectCallback(WidgetPickerSource target, Message2 callback) {
        this.target = target;
        this.callback = callback;
    }

    @Override
    public final void accept(Object reply) {
        Rect rect = null;
        Bundle bundle = (Bundle) reply;
        WidgetPickerSource dropTarget = target;
        if (bundle != null) {
            // A null bundle still posts the runnable, just with a null rect.
            rect = (Rect) bundle.getParcelable("available_drop_rect");
        }
        dropTarget.overlayWindow.getMainHandler().post(new DragActionRunnable2(0, callback, rect));
    }
}
