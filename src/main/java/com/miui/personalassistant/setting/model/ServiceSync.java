/*
 * Gives the two sync markers, 1 no and 2 yes; an int left at 0 matches neither.
 */
package com.miui.personalassistant.setting.model;

import androidx.annotation.IntDef;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Documented
@Retention(RetentionPolicy.SOURCE)
@IntDef({ServiceSync.NO, ServiceSync.YES})
public @interface ServiceSync {

    int NO = 1;
    int YES = 2;

}
