/*
 * Source-only int constants for whether a service is online; the values start at 1, so 0 is not a
 * member.
 */
package com.miui.personalassistant.database.oldsettings.model;

import androidx.annotation.IntDef;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Documented
@Retention(RetentionPolicy.SOURCE)
@IntDef({ServiceOnline.NO, ServiceOnline.YES})
public @interface ServiceOnline {
    int NO = 1;
    int YES = 2;
}
