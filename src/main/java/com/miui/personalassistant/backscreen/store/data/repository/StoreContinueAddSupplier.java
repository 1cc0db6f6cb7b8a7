/*
 * Acts by the kind fixed at construction. Kind 0 creates a StoreService from the store
 * repository's application through ServiceLocator. Any other kind ends the home activity's
 * continue-add state through PickerContinueAddHelper.
 */
package com.miui.personalassistant.backscreen.store.data.repository;

import com.miui.personalassistant.picker.business.home.pages.PickerHomeActivity;
import com.miui.personalassistant.picker.util.PickerContinueAddHelper;

import java.lang.ref.Reference;

import kotlin.Unit;

import functions.ActionCallback;

import network.ServiceLocator;

import store.StoreService;

public final class StoreContinueAddSupplier implements ActionCallback {
    public final int kind;
    public final Object target;

    public StoreContinueAddSupplier(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // callback.ActionCallback
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return (StoreService) ServiceLocator.of(((BackScreenStoreRepository) this.target).application).create(StoreService.class);
            default:
                // The activity may be gone. A null reference, or one whose get returns null, skips
                // the call, and Unit is returned either way.
                Reference reference = ((PickerContinueAddHelper) this.target).homeActivityRef;
                if (reference != null) {
                    PickerHomeActivity pickerHomeActivity = (PickerHomeActivity) reference.get();
                    if (pickerHomeActivity != null) {
                        pickerHomeActivity.exitContinueAddState();
                    }
                }
                return Unit.INSTANCE;
        }
    }
}
