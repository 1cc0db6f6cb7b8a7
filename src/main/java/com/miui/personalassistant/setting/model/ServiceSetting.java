/*
 * Holds one ready-to-show service row: its key, view type, an icon as a drawable id or a URL,
 * resolved title and summary strings, and whether it is registered. Every field is final and set
 * in the constructor.
 */
package com.miui.personalassistant.setting.model;

import androidx.annotation.DrawableRes;

public class ServiceSetting {

    public final String key;

    @ServiceSettingViewType
    public final int viewType;

    @DrawableRes
    public final int iconRes;
    public final String iconUrl;

    public final String title;

    public final String summary;

    public final boolean isRegistered;

    public ServiceSetting(String key,
                          @ServiceSettingViewType int viewType,
                          int iconRes,
                          String iconUrl,
                          String title,
                          String summary,
                          boolean isRegistered) {
        this.key = key;
        this.viewType = viewType;
        this.iconRes = iconRes;
        this.iconUrl = iconUrl;
        this.title = title;
        this.summary = summary;
        this.isRegistered = isRegistered;
    }
}
