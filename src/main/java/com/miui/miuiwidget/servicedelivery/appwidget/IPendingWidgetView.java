package com.miui.miuiwidget.servicedelivery.appwidget;

/**
 * A service delivery card drawn by the placeholder shown while a card's widget is not installed yet.
 */
public interface IPendingWidgetView extends IServiceDeliveryWidgetView {
}
