/*
 * Lists the two online markers, 1 and 2; 0, an int field's default, matches neither constant.
 */
package com.miui.personalassistant.setting.model;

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
