/*
 * Consumer that writes each Boolean it receives into the dragging field of one
 * WidgetPickerDragSource.
 */
package com.miui.personalassistant.homepage.cell.drag;

import androidx.core.util.Consumer;

public final class BooleanConsumer implements Consumer {
    public final WidgetPickerDragSource target;

    public BooleanConsumer(WidgetPickerDragSource widgetPickerDragSource) {
        this.target = widgetPickerDragSource;
    }

    @Override
    public final void accept(Object object) {
        Boolean bool = (Boolean) object;
        WidgetPickerDragSource widgetPickerDragSource = this.target;
        // getClass() throws NullPointerException before the write if no source was given.
        widgetPickerDragSource.getClass();
        widgetPickerDragSource.dragging = bool;
    }
}
