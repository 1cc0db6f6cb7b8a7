package com.miui.miuiwidget.servicedelivery.bean;

/**
 * The app behind a service card, as the server names it.
 */
public class AppInfo {
    public String appName;
    public String appPackage;
}
