package com.miui.personalassistant.travelservice;

import ok.ActionCallback;

public final class LocaleReceiverSupplier implements ActionCallback {
    @Override
    public final Object invoke() {
        // Each invoke creates a new receiver instance; none is shared.
        return new TravelCenter$mLocaleBroadcastReceiver$2$1();
    }
}
