package com.miui.miuiwidget.servicedelivery.appwidget;

/**
 * A service delivery card drawn by an app widget's host view.
 */
public interface IAppWidgetView extends IServiceDeliveryWidgetView {
}
