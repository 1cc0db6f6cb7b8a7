/*
 * Declares a runtime-retained annotation for types with one boolean flag, false unless set;
 * subclasses do not inherit it.
 */
package com.miui.personalassistant.base.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewModelSetting {
    boolean enable() default false;
}
