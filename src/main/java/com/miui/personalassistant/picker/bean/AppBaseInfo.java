/*
 * Plain mutable holder for one app's package name, display name, version code and name, and its
 * install and update times.
 */
package com.miui.personalassistant.picker.bean;

public class AppBaseInfo {
    public String appName;
    public long firstInstallTime;
    public long lastUpdateTime;
    public String packageName;
    public int versionCode;
    public String versionName;

    public AppBaseInfo(String packageName) {
        this.packageName = packageName;
    }

    public AppBaseInfo() {
    }
}
