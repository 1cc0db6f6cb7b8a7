package com.miui.personalassistant.base;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Source retention: the annotation is dropped at compile time and cannot be read by reflection.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface Corner {
}
