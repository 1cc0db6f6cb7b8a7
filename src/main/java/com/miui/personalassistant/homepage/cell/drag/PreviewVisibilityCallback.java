/*
 * Copies a Boolean reply into the target's homeDragActive field; a reply of another type throws
 * ClassCastException.
 */
package com.miui.personalassistant.homepage.cell.drag;

public final class PreviewVisibilityCallback implements androidx.core.util.Consumer {
    public final WidgetPickerSource target;

    public PreviewVisibilityCallback(WidgetPickerSource target) {
        this.target = target;
    }

    @Override
    public final void accept(Object homeDragActive) {
        target.homeDragActive = (Boolean) homeDragActive;
    }
}
