/*
 * Supplies a coroutine scope chosen by mode: mode 0 builds a new scope on each call, and any other
 * mode returns the one scope held by CoroutineScopeHolder.
 */
package com.miui.personalassistant.travelservice.datacenter;

import common.CoroutineScopeHolder;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

public final class ConfigurableSupplier implements Function0<Object> {
    public final int mode;

    public ConfigurableSupplier(int mode) {
        this.mode = mode;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                CoroutineDispatcher coroutineDispatcher = Dispatchers.getDefault();
                // A SupervisorJob keeps one failed child from cancelling the scope or its other
                // children, and the work runs on the IO dispatcher.
                return CoroutineScopeKt.CoroutineScope(Dispatchers.getIO().plus(SupervisorKt.SupervisorJob(null)));
            default:
                return CoroutineScopeHolder.getInstance().getScope();
        }
    }
}
