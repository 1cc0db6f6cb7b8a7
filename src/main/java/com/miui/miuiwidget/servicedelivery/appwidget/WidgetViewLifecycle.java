/*
 * Lifecycle callback for widget views; the destroy hook does nothing by default.
 */
package com.miui.miuiwidget.servicedelivery.appwidget;

public interface WidgetViewLifecycle {
    default void onWidgetDestroy() {}
}
