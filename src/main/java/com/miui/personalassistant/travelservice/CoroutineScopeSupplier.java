package com.miui.personalassistant.travelservice;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.c0_2;
import kotlinx.coroutines.d2_2;
import kotlinx.coroutines.h0_2;
import kotlinx.coroutines.u0;

import ok.ActionCallback;

public final class CoroutineScopeSupplier implements ActionCallback {
    @Override
    public final Object invoke() {
        wk.b_2 scheduler = u0.a;
        CoroutineContext context = wk.a_2.b.plus(new d2_2());
        c0_2.a_2 key = c0_2.a_2.a;
        // Each invoke builds a new scope, with the exception handler for key added last to the
        // context.
        return h0_2.a(context.plus(new TravelCenter$ExceptionHandler(key)));
    }
}
