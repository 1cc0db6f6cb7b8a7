/*
 * Source-only int constants for a service's category; lint checks that parameters marked with this
 * annotation get one of these three values.
 */
package com.miui.personalassistant.database.oldsettings.model;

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
