/*
 * Stand-in for com.xiaomi.ai.soulmate.common.Required of the suggestion engine's API library (not
 * served by any registry): marks a request or intent member that must be set.
 */
package com.xiaomi.ai.soulmate.common;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface Required {
}
