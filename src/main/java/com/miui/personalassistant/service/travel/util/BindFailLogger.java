/*
 * Turns a Kotlin one-argument callback into a bind-failure report: the argument must be a Pair
 * whose first element is a String, which is passed to the presenter with a message.
 */
package com.miui.personalassistant.service.travel.util;

import kotlin.Pair;

public final class BindFailLogger implements kotlin.jvm.functions.Function1 {
    public final CpCrgtBinder presenter;

    public BindFailLogger(CpCrgtBinder cpCrgtBinder) {
        this.presenter = cpCrgtBinder;
    }

    @Override
    public final Object invoke(Object obj) {
        Pair pair = (Pair) obj;
        // The Pair's second element is joined by string concatenation, so a null second element
        // appears as "null".
        this.presenter.onBindFailed((String) pair.getFirst(), "bindCpCrgt fail: " + pair.getSecond());
        return kotlin.Unit.INSTANCE;
    }
}
