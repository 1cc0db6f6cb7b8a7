/*
 * Marks a method for a JavaScript bridge and is kept at runtime so reflection can read it;
 * actionKey defaults to an empty string when not given.
 */
package com.miui.personalassistant.service.zalneza.web.jsbridge.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface JsAcceptBridge {
    String actionKey() default "";
}
