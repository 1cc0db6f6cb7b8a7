/*
 * Stand-in for com.xiaomi.ai.api.common.Required of the AI engine's API library (not served by any
 * registry): marks a payload or slot member that must be set. A required field left null fails
 * serialization through NullValueSerializer ("Missing required value").
 */
package com.xiaomi.ai.api.common;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface Required {
}
