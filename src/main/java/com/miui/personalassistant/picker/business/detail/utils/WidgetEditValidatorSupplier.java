package com.miui.personalassistant.picker.business.detail.utils;

import ok.a_2;

/**
 * Supplies the app widget validator; the MAML one comes from ValidatorOrAppFunctionSupplier.
 */
public final class WidgetEditValidatorSupplier implements a_2 {
    @Override // ok.a_2
    public final Object invoke() {
        return WidgetEditValidator.createAppWidgetValidator();
    }
}
