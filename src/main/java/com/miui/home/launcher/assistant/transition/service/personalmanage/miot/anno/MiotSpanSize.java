/*
 * Span sizes 1 and 2, passed with a view type to RcyModel. MiotDevice and MiotKnown take HALF;
 * every other model here takes FULL.
 */
package com.miui.home.launcher.assistant.transition.service.personalmanage.miot.anno;

import androidx.annotation.IntDef;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Documented
@Retention(RetentionPolicy.SOURCE)
@IntDef(value = {MiotSpanSize.HALF, MiotSpanSize.FULL})
public @interface MiotSpanSize {
    int HALF = 1;
    int FULL = 2;
}
