package com.miui.personalassistant.favorite.module;

/** An app the favorites service can collect from, as the server lists it (name, logo, package). */
public class SupportApp {
    private String appName;
    private String logoUrl;
    private String packageName;

    public String getAppName() { return appName; }
    public void setAppName(String appName) { this.appName = appName; }
    public String getLogoUrl() { return logoUrl; }
    public void setLogoUrl(String logoUrl) { this.logoUrl = logoUrl; }
    public String getPackageName() { return packageName; }
    public void setPackageName(String packageName) { this.packageName = packageName; }
}
