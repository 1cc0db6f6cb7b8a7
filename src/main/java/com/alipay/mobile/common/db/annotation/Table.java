/*
 * Runtime-retained annotation for classes that gives a table name, plus an optional onCreated
 * value.
 */
package com.alipay.mobile.common.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {
    String name();
    String onCreated() default "";
}
