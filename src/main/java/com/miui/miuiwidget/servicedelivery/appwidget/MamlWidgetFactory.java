/*
 * Creates MAML widget views from items. The optional hooks default to id 0, no preset resource
 * path and no id reuse, so implementers override only what they support.
 */
package com.miui.miuiwidget.servicedelivery.appwidget;

import com.miui.miuiwidget.servicedelivery.model.MamlWidgetItem;

public interface MamlWidgetFactory {
    IMamlWidgetView create(final MamlWidgetItem item);
    default int allocMamlWidgetId() {
        return 0;
    }

    default String preparePresetResPath(MamlWidgetItem item) {
        return null;
    }

    default boolean shouldReuseWidgetId(MamlWidgetItem item) {
        return false;
    }
}
