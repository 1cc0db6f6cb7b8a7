/*
 * Kind 0 yields a new MamlWidgetEditEditValidator; every other kind yields an
 * AggregatedAppFunctionInvoker obtained from n_2.a with the invoker class and the strings "$" and
 * "_Impl".
 */
package com.miui.personalassistant.picker.business.detail.utils;

import androidx.appfunctions.service.internal.AggregatedAppFunctionInvoker;

import kotlin.jvm.functions.Function0;

public final class ValidatorOrAppFunctionSupplier implements Function0 {
    public final int kind;

    public ValidatorOrAppFunctionSupplier(int i2) {
        this.kind = i2;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i2 = this.kind;
        if (i2 != 0) {
            // The result of n_2.a is cast to AggregatedAppFunctionInvoker, so a result of another
            // type fails here with ClassCastException.
            return (AggregatedAppFunctionInvoker) androidx.appfunctions.internal.n_2.a(AggregatedAppFunctionInvoker.class, "$", "_Impl");
        }
        return new MamlWidgetEditEditValidator();
    }
}
