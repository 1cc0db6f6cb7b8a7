/*
 * Names the status values a service setting can hold: -1 unknown, 0 and 1 default off and on, 3
 * and 4 user on and off, and 5 a cloud change; 2 is not a member.
 */
package com.miui.personalassistant.setting.model;

import androidx.annotation.IntDef;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Documented
@Retention(RetentionPolicy.SOURCE)
//@formatter:off
@IntDef({ServiceStatus.UNKNOWN, ServiceStatus.DEF_OFF, ServiceStatus.DEF_ON,
        ServiceStatus.USER_ON, ServiceStatus.USER_OFF, ServiceStatus.CLOUD_CHANGE})
//@formatter:on
public @interface ServiceStatus {

    int UNKNOWN = -1;

    int DEF_OFF = 0;
    int DEF_ON = 1;

    int USER_ON = 3;
    int USER_OFF = 4;

    int CLOUD_CHANGE = 5;

}
