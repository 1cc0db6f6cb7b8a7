/*
 * For kind 0, returns a new PresetParser for a BackScreenStoreRepository target. For any other
 * kind, returns AggregatedAppFunctionInvoker.a applied to the target.
 */
package com.miui.personalassistant.backscreen.store.data.repository;

import android.app.Application;

import androidx.appfunctions.service.internal.AggregatedAppFunctionInvoker;

import functions.ActionCallback;

import app.backscreen.preset.PresetParser;

public final class StoreRepositorySupplier implements ActionCallback {
    public final int kind;
    /**
     * Its expected type depends on kind and is checked by the cast in invoke, so a wrong pairing
     * throws ClassCastException when invoked.
     */
    public final Object target;

    public StoreRepositorySupplier(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // callback.ActionCallback
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                BackScreenStoreRepository backScreenStoreRepository = (BackScreenStoreRepository) this.target;
                Application application = backScreenStoreRepository.application;
                return new PresetParser();
            default:
                return AggregatedAppFunctionInvoker.a((AggregatedAppFunctionInvoker) this.target);
        }
    }
}
