/*
 * Defines the int values allowed where @ServiceCategory marks a value; source retention means only
 * lint checks it.
 */
package com.miui.personalassistant.setting.model;

import androidx.annotation.IntDef;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Documented
@Retention(RetentionPolicy.SOURCE)
@IntDef({ServiceCategory.NORMAL, ServiceCategory.FIXED, ServiceCategory.DAEMON})
public @interface ServiceCategory {

    int NORMAL = 0;
    int FIXED = 1;
    int DAEMON = 2;

}
