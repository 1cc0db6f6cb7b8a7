/*
 * Supplies one of three objects chosen by kind: a new edit item views holder, a coroutine scope
 * for travel work, or a shared recycled view pool from CardExtension.
 */
package com.miui.personalassistant.picker.business.detail.widget;

import com.miui.personalassistant.picker.bean.CardExtension;
import com.miui.personalassistant.travelservice.TravelCenter;

import dispatchers.SharedDispatcher;

import functions.NoArgSupplier;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

public final class DefaultSupplier implements NoArgSupplier {
    public final int kind;

    public DefaultSupplier(int kind) {
        this.kind = kind;
    }

    @Override // functions.NoArgSupplier
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return new com.miui.personalassistant.picker.business.detail.widget.edititems.EditItemViewsHolderImpl();
            case 1:
                CoroutineDispatcher defaultDispatcher = Dispatchers.getDefault();
                SharedDispatcher sharedDispatcher = SharedDispatcher.INSTANCE;
                // Each call builds a new scope that joins the shared dispatcher with a
                // SupervisorJob and the travel exception handler for uncaught failures. Because of
                // the SupervisorJob, one failing child coroutine does not cancel its siblings.
                return CoroutineScopeKt.CoroutineScope(sharedDispatcher.plus(SupervisorKt.SupervisorJob(null)).plus(new TravelCenter.ExceptionHandler(CoroutineExceptionHandler.Key)));
            default:
                return CardExtension.createSharedRecycledViewPool();
        }
    }
}
