package com.miui.miuiwidget.servicedelivery.bean;

/**
 * How a service card is drawn by an app widget: the provider class and the app that holds it.
 */
public class WidgetImplInfo {
    public String widgetProviderName;
    public String appPackage;
}
