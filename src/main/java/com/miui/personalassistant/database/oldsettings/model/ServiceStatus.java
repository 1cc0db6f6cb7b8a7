/*
 * Source-only int constants for a service's status: default off or on, user on or off, a cloud
 * change, or -1 for unknown. The defaults table uses only DEF_OFF and DEF_ON.
 */
package com.miui.personalassistant.database.oldsettings.model;

import androidx.annotation.IntDef;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Service status.
 */
@Documented
@Retention(RetentionPolicy.SOURCE)
@IntDef({ServiceStatus.UNKNOWN, ServiceStatus.DEF_OFF, ServiceStatus.DEF_ON, ServiceStatus.USER_ON, ServiceStatus.USER_OFF, ServiceStatus.CLOUD_CHANGE})
public @interface ServiceStatus {
    int UNKNOWN = -1;
    int DEF_OFF = 0;
    int DEF_ON = 1;
    int USER_ON = 3;
    int USER_OFF = 4;
    int CLOUD_CHANGE = 5;
}
