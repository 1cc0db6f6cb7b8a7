/*
 * Gives a three-way support marker, -1 unknown, 1 no and 2 yes; 0 is not a member, so an unset int
 * matches none.
 */
package com.miui.personalassistant.setting.model;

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
