/*
 * Widget item backed by an Android AppWidgetProviderInfo; the public constructor fixes type to
 * Type.APP_WIDGET.
 */
package com.miui.miuiwidget.servicedelivery.model;

import android.appwidget.AppWidgetProviderInfo;

public class AppWidgetItem extends WidgetItem {

    /**
     * 小部件的关键信息
     */
    public AppWidgetProviderInfo appWidgetProviderInfo;

    public AppWidgetItem() {
        super(Type.APP_WIDGET);
    }

    private AppWidgetItem(int type) {
        super(type);
    }

    /**
     * Prints the provider info first and, unlike WidgetItem.toString, leaves out
     * isFeedbackEnabled.
     */
    @Override
    public String toString() {
        return "AppWidgetItem{" +
                "appWidgetProviderInfo=" + appWidgetProviderInfo +
                ", id='" + id + '\'' +
                ", implUniqueCode='" + implUniqueCode + '\'' +
                ", lightPreviewUrl='" + lightPreviewUrl + '\'' +
                ", darkPreviewUrl='" + darkPreviewUrl + '\'' +
                ", widgetId=" + widgetId +
                ", type=" + type +
                '}';
    }
}
