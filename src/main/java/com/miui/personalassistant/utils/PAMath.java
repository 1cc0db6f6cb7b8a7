/*
 * Clamps a float into [min, max]; when min exceeds max, min wins, e.g. between(5, 8, 3) gives 8.
 */
package com.miui.personalassistant.utils;

public class PAMath {

    public static float between(float value, float min, float max) {
        return Math.max(min, Math.min(value, max));
    }
}
