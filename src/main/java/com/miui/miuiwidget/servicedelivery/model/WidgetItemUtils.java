/*
 * Static helper that derives a per-kind key for a widget item: the provider class name for app
 * widgets, the productId for MAML widgets, and an empty string for null or any other kind.
 */
package com.miui.miuiwidget.servicedelivery.model;

import android.util.Log;

public class WidgetItemUtils {

    private static final String TAG = "WidgetItemUtils";

    private WidgetItemUtils() {
    }

    /**
     * 获取小部件的唯一标识
     *
     * @param widgetItem 小部件
     * @return 小部件的唯一标识
     */
    public static String widgetUniqueMark(WidgetItem widgetItem) {
        if (widgetItem == null) {
            return "";
        }
        if (widgetItem instanceof AppWidgetItem) {
            // Requires appWidgetProviderInfo and its provider to be non-null.
            return ((AppWidgetItem) widgetItem).appWidgetProviderInfo.provider.getClassName();
        } else if (widgetItem instanceof MamlWidgetItem) {
            return ((MamlWidgetItem) widgetItem).productId;
        } else {
            // Other kinds log an error and also return empty, so callers cannot tell them from a
            // null item.
            Log.e(TAG, "cannot get widget unique mark, widgetItem class: " + widgetItem.getClass().getName());
            return "";
        }
    }

}
