package com.miui.miuiwidget.servicedelivery.appwidget;

/**
 * A service delivery card drawn by a MAML widget's view.
 */
public interface IMamlWidgetView extends IServiceDeliveryWidgetView {
}
