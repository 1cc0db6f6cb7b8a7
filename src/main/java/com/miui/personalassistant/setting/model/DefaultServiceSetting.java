/*
 * Holds the built-in defaults for one service: its category, row view type, drawable and string
 * resource ids for icon, title and summary, and a starting status. All fields are final and set
 * once in the constructor, so an entry placed in ServiceSettingConst.DEFAULT_SERVICE_SETTING never
 * changes afterwards.
 */
package com.miui.personalassistant.setting.model;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

public class DefaultServiceSetting {


    @ServiceCategory
    public final int serviceCategory;

    @ServiceSettingViewType
    public final int viewType;

    @DrawableRes
    public final int iconRes;

    @StringRes
    public final int titleRes;

    @StringRes
    public final int summaryRes;

    /**
     * Takes a ServiceStatus value; every default in the shown table uses DEF_ON.
     */
    public final int status;

    public DefaultServiceSetting(@ServiceCategory int serviceCategory,
                                 @ServiceSettingViewType int viewType,
                                 @DrawableRes int iconRes,
                                 @StringRes int titleRes,
                                 @StringRes int summaryRes,
                                 int status) {
        this.serviceCategory = serviceCategory;
        this.viewType = viewType;
        this.iconRes = iconRes;
        this.titleRes = titleRes;
        this.summaryRes = summaryRes;
        this.status = status;
    }
}
