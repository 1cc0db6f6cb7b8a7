/*
 * Reacts to the boolean outcome of a bind post. True marks the helper's view model as loading a
 * bind, and false reports a failure for the fixed "12306" party.
 */
package com.miui.personalassistant.service.travel.util;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

/*
 * Handles the result of postBindCpCrgt.
 */
public final class PostBindCpCrgtCallback implements Function1 {

    private final TravelCpBindHelper handler;

    public PostBindCpCrgtCallback(TravelCpBindHelper handler) {
        this.handler = handler;
    }

    @Override
    public Object invoke(Object param) {
        // Unboxing throws NullPointerException on a null argument, and a non-Boolean argument
        // throws ClassCastException.
        boolean isTickBind = (Boolean) param;
        if (isTickBind) {
            handler.cpBindViewModel.loadingCpBind = true;
        } else {
            handler.onBindFailed("12306", "postBindCpCrgt fail");
        }
        return Unit.INSTANCE;
    }
}
