/*
 * Source-only int constants for whether a service is supported, with -1 for unknown, 1 for no and
 * 2 for yes.
 */
package com.miui.personalassistant.database.oldsettings.model;

import androidx.annotation.IntDef;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Documented
@Retention(RetentionPolicy.SOURCE)
@IntDef({ServiceSupport.UNKNOWN, ServiceSupport.NO, ServiceSupport.YES})
public @interface ServiceSupport {
    int UNKNOWN = -1;
    int NO = 1;
    int YES = 2;
}
