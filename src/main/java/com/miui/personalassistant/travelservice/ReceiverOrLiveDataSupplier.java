package com.miui.personalassistant.travelservice;

import androidx.lifecycle.MutableLiveData;

import functions.NoArgSupplier;

/**
 * Kind 0 gives a new locale broadcast receiver, and any other kind gives a new MutableLiveData. Every call
 * creates a new object.
 */
public final class ReceiverOrLiveDataSupplier implements NoArgSupplier {
    public final int kind;

    public ReceiverOrLiveDataSupplier(int kind) {
        this.kind = kind;
    }

    @Override // functions.NoArgSupplier
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return new LocaleBroadcastReceiver();
            default:
                return new MutableLiveData<>();
        }
    }
}
