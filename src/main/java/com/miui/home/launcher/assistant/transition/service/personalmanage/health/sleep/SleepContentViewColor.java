/*
 * Source-only int constants for setColorType; startAnim loads the green asset for PRIMARY, the
 * yellow one for SECONDARY, and the red one otherwise.
 */
package com.miui.home.launcher.assistant.transition.service.personalmanage.health.sleep;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Documented
@Retention(RetentionPolicy.SOURCE)
public @interface SleepContentViewColor {
    int PRIMARY = 0;
    int SECONDARY = 1;
    int TERTIARY = 2;
}
