/*
 * Stand-in for com.xiaomi.ai.soulmate.common.ApiDesc of the suggestion engine's API library (not
 * served by any registry): marks a class or member as part of the documented API.
 */
package com.xiaomi.ai.soulmate.common;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface ApiDesc {
}
