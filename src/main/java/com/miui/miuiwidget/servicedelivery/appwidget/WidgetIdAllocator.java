/*
 * Picks an id allocation path by widget type. Type 1 items take the AppWidgetHost path, and every
 * other type, unknown ones included, takes the MAML path.
 */
package com.miui.miuiwidget.servicedelivery.appwidget;

import android.appwidget.AppWidgetHost;

import com.miui.miuiwidget.servicedelivery.model.WidgetItem;

public class WidgetIdAllocator {
    public int alloc(WidgetItem item, AppWidgetHost appWidgetHost) {
        if (item.type == 1) {
            return allocWidgetId(item, appWidgetHost);
        } else {
            return allocMamlId(item);
        }
    }

    private int allocWidgetId(WidgetItem item, AppWidgetHost appWidgetHost) {
        return 0;
    }

    private int allocMamlId(WidgetItem item) {
        return 0;
    }
}
