/*
 * Immutable row model for one service setting, found by a string key. Unlike the default entry,
 * its title and summary are ready-made strings, and its icon can come from a resource id or a URL.
 */
package com.miui.personalassistant.database.oldsettings.model;

public class ServiceSetting {
    public final String key;
    public final int viewType;
    public final int iconRes;
    public final String iconUrl;
    public final String title;
    public final String summary;
    public final boolean isRegistered;
    public final String cpCode;

    /**
     * Fills cpCode with an empty string instead of null.
     */
    public ServiceSetting(String key, int viewType, int iconRes, String iconUrl, String title, String summary, boolean isRegistered) {
        this(key, viewType, iconRes, iconUrl, title, summary, isRegistered, "");
    }

    public ServiceSetting(String key, int viewType, int iconRes, String iconUrl, String title, String summary, boolean isRegistered, String cpCode) {
        this.key = key;
        this.viewType = viewType;
        this.iconRes = iconRes;
        this.iconUrl = iconUrl;
        this.title = title;
        this.summary = summary;
        this.isRegistered = isRegistered;
        this.cpCode = cpCode;
    }
}
