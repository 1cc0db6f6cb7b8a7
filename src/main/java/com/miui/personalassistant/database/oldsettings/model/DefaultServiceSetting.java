/*
 * Holds the built-in defaults for one service entry: its category, how its row is drawn, its icon,
 * title and summary resources, its starting status and a cpCode string. All fields are final, so
 * an instance cannot change once built, and instances serve as the values of the default-settings
 * table.
 */
package com.miui.personalassistant.database.oldsettings.model;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

public class DefaultServiceSetting {
    public final int serviceCategory;
    public final int viewType;
    public final int iconRes;
    public final int titleRes;
    public final int summaryRes;
    public final int status;
    public final String cpCode;

    /**
     * Passes an empty string rather than null for cpCode, so every instance built this way has a
     * non-null cpCode.
     */
    public DefaultServiceSetting(
            @ServiceCategory int serviceCategory,
            @ServiceSettingViewType int viewType,
            @DrawableRes int iconRes,
            @StringRes int titleRes,
            @StringRes int summaryRes,
            @ServiceStatus int status) {
        this(serviceCategory, viewType, iconRes, titleRes, summaryRes, status, "");
    }

    public DefaultServiceSetting(
            @ServiceCategory int serviceCategory,
            @ServiceSettingViewType int viewType,
            @DrawableRes int iconRes,
            @StringRes int titleRes,
            @StringRes int summaryRes,
            @ServiceStatus int status,
            String cpCode) {
        this.serviceCategory = serviceCategory;
        this.viewType = viewType;
        this.iconRes = iconRes;
        this.titleRes = titleRes;
        this.summaryRes = summaryRes;
        this.status = status;
        this.cpCode = cpCode;
    }
}
