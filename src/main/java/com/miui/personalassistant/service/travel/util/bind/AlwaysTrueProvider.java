/*
 * Returns Boolean.TRUE on every invoke, whatever the state.
 */
package com.miui.personalassistant.service.travel.util.bind;

public final class AlwaysTrueProvider implements kotlin.jvm.functions.Function0 {
    @Override
    public final Object invoke() {
        return Boolean.TRUE;
    }
}
