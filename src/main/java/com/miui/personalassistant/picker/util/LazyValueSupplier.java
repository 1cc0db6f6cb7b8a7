/*
 * Produces one of three values on each call, chosen by the fixed kind: a phone check, a fresh
 * event object, or a service fetched through the holder.
 */
package com.miui.personalassistant.picker.util;

import com.miui.personalassistant.utils.DeviceUtils2;
import functions.NoArgSupplier;
import lifecycle.event.SingleLiveEvent;
import service.ServiceHolder;

public final class LazyValueSupplier implements NoArgSupplier {
    // Selects which value invoke() produces.
    public final int kind;

    public LazyValueSupplier(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return Boolean.valueOf(DeviceUtils2.isPhone());
            case 1:
                return new SingleLiveEvent();
            // Any kind other than 0 or 1, negatives included, falls through to the service lookup.
            default:
                return ServiceHolder.get().getService();
        }
    }
}
