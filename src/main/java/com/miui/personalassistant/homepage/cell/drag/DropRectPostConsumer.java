/*
 * Consumer that takes the available drop rectangle out of a reply Bundle and delivers it to the
 * EventMessage's result listener on the overlay window's main handler.
 */
package com.miui.personalassistant.homepage.cell.drag;

import android.graphics.Rect;
import android.os.Bundle;

import androidx.core.util.Consumer;

import event.EventMessage;

public final class DropRectPostConsumer implements Consumer<Bundle> {
    public final WidgetPickerDragSource target;

    public final EventMessage callback;

    public DropRectPostConsumer(WidgetPickerDragSource widgetPickerDragSource, EventMessage callback) {
        this.target = widgetPickerDragSource;
        this.callback = callback;
    }

    @Override
    public final void accept(Bundle object) {
        Bundle bundle = object;
        WidgetPickerDragSource widgetPickerDragSource = this.target;
        // A null Bundle yields a null rect, which is still delivered to the listener.
        Rect rect = bundle != null ? (Rect) bundle.getParcelable("available_drop_rect") : null;
        widgetPickerDragSource.overlayWindow.getMainHandler().post(() -> callback.resultListener.onResult(rect));
    }
}
