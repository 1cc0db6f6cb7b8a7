/*
 * Returns, boxed, whether an Integer argument is strictly greater than zero, so zero gives false.
 */
package com.miui.personalassistant.service.servicedelivery;

import functions.ValueFunction;

public final class PositiveIntPredicate implements ValueFunction {

    @Override
    public final Object invoke(Object num) {
        return ((Integer) num).intValue() > 0;
    }
}
