package com.miui.personalassistant.picker.business.search.viewmodel;

import kotlinx.coroutines.d2_2;
import kotlinx.coroutines.h0_2;
import kotlinx.coroutines.u0;

/**
 * One class serves several lazy initializers, and variant selects which value invoke builds.
 */
public final class ViewModelScopeFactory implements ok.a_2 {
    public final int variant;

    public ViewModelScopeFactory(int variant) {
        this.variant = variant;
    }

    @Override // ok.a_2
    public final Object invoke() {
        switch (variant) {
            case 0:
                return PickerSearchResultViewModel.createDefaultValue();
            // Every variant other than 0 builds a new scope with a fresh d2_2 element on each
            // call, so callers must cache the result themselves.
            default:
                {
                    wk.b_2 dispatcher = u0.a;
                    return h0_2.a(wk.a_2.b.plus(new d2_2()));
                }
        }
    }
}
