/*
 * Stand-in for com.xiaomi.ai.api.common.NamespaceName of the AI engine's API library (not served
 * by any registry): the namespace and name under which a payload class travels in a message
 * header ("Template" + "General" gives the full name "Template.General"). APIUtils reads it.
 */
package com.xiaomi.ai.api.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface NamespaceName {
    String namespace();

    String name();
}
