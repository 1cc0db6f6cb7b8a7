/*
 * Source-only int constants for how a setting row is shown, as plain text or as a switch;
 * DefaultServiceSetting's constructors take one of them for viewType.
 */
package com.miui.personalassistant.database.oldsettings.model;

import androidx.annotation.IntDef;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Documented
@Retention(RetentionPolicy.SOURCE)
@IntDef({ServiceSettingViewType.TEXT, ServiceSettingViewType.SWITCH})
public @interface ServiceSettingViewType {
    int TEXT = 1;
    int SWITCH = 2;
}
