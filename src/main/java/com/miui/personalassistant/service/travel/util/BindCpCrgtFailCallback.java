/*
 * Turns a failed bind into a report to the helper. The pair's first element, cast to String, is
 * passed as the failing party, and the second is appended to a fixed message.
 */
package com.miui.personalassistant.service.travel.util;

import kotlin.Pair;
import kotlin.Unit;

import kotlin.jvm.functions.Function1;

/*
 * Reports a failed bindCpCrgt call to the helper.
 */
public final class BindCpCrgtFailCallback implements Function1 {

    private final TravelCpBindHelper handler;

    public BindCpCrgtFailCallback(TravelCpBindHelper handler) {
        this.handler = handler;
    }

    @Override
    public Object invoke(Object param) {
        // The argument must be a Pair whose first element is a String, or the casts throw
        // ClassCastException.
        Pair pair = (Pair) param;
        String fail = (String) pair.getFirst();
        handler.onBindFailed(fail, "bindCpCrgt fail: " + pair.getSecond());
        return Unit.INSTANCE;
    }
}
