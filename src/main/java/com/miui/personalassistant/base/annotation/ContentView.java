/*
 * Declares a runtime-retained annotation for types that subclasses inherit and that carries one
 * required int value.
 */
package com.miui.personalassistant.base.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Inherited
public @interface ContentView {
    int value();
}
