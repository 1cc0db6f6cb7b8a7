package com.miui.miuiwidget.servicedelivery.appwidget;

import com.miui.miuiwidget.servicedelivery.model.WidgetItem;

/**
 * Makes the placeholder view of a card whose widget is not installed yet.
 */
public interface PendingWidgetFactory {
    IPendingWidgetView create(WidgetItem item);
}
