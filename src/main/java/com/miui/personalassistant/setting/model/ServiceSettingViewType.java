/*
 * Names the two row view types, 1 for text and 2 for a switch; source retention limits checks to
 * lint.
 */
package com.miui.personalassistant.setting.model;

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
