package com.miui.personalassistant.travelservice.datacenter;

import common.CoroutineScopeHolder;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.d2_2;
import kotlinx.coroutines.h0_2;
import kotlinx.coroutines.u0;

public final class ConfigurableSupplier implements Function0<Object> {
    public final int mode;

    public ConfigurableSupplier(int mode) {
        this.mode = mode;
    }

    @Override
    public final Object invoke() {
        // Mode 0 builds a new scope on every call from vk.a_2.b plus a new d2_2. Any other mode
        // returns the shared CoroutineScopeHolder scope.
        switch (this.mode) {
            case 0:
                vk.b_2 coroutineDispatcher = u0.a;
                return h0_2.a(vk.a_2.b.plus(new d2_2()));
            default:
                return CoroutineScopeHolder.getInstance().getScope();
        }
    }
}
