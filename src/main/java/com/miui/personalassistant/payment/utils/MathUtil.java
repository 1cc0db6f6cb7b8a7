/*
 * Adds and subtracts doubles through BigDecimal built from Double.toString, so 0.1 plus 0.2 gives
 * 0.3, not 0.30000000000000004.
 */
package com.miui.personalassistant.payment.utils;

import java.math.BigDecimal;

public class MathUtil {
    public static double add(double v1, double v2) {
        return new BigDecimal(Double.toString(v1)).add(new BigDecimal(Double.toString(v2))).doubleValue();
    }

    public static double subtract(double v1, double v2) {
        return new BigDecimal(Double.toString(v1)).subtract(new BigDecimal(Double.toString(v2))).doubleValue();
    }
}
