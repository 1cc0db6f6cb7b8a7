/*
 * Source-only int constants for sync state; ServiceSettingStatusSync marks its sync field with
 * this annotation, so lint expects 1 or 2 there.
 */
package com.miui.personalassistant.database.oldsettings.model;

import androidx.annotation.IntDef;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 服务同步状态
 */
@Documented
@Retention(RetentionPolicy.SOURCE)
@IntDef({ServiceSync.NO, ServiceSync.YES})
public @interface ServiceSync {
    int NO = 1;
    int YES = 2;
}
