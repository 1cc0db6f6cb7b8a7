package com.miui.personalassistant.picker.business.detail.widget;

import com.miui.personalassistant.picker.bean.CardExtension;
import com.miui.personalassistant.travelservice.TravelCenter;

import dispatchers.DefaultDispatcher;
import dispatchers.SharedDispatcher;

import functions.NoArgSupplier;

import kotlinx.coroutines.c0_2;
import kotlinx.coroutines.d2_2;
import kotlinx.coroutines.h0_2;
import kotlinx.coroutines.u0;

/**
 * kind 0 creates the edit item views holder. 1 creates a coroutine scope. Any other value creates
 * a shared RecycledViewPool.
 */
public final class DefaultSupplier implements NoArgSupplier {
    public final int kind;

    public DefaultSupplier(int kind) {
        this.kind = kind;
    }

    @Override // functions.NoArgSupplier
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return PickerDetailEditMamlContainer.createEditItemViewsHolder();
            case 1:
                DefaultDispatcher defaultDispatcher = u0.a;
                SharedDispatcher sharedDispatcher = SharedDispatcher.INSTANCE;
                // Each invoke builds a new scope from SharedDispatcher, a fresh d2_2 element and
                // TravelCenter's exception handler.
                return h0_2.a(sharedDispatcher.plus(new d2_2()).plus(new TravelCenter.ExceptionHandler(c0_2.a_2.a)));
            default:
                return CardExtension.createSharedRecycledViewPool();
        }
    }
}
