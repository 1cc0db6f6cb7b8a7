/*
 * Produces one of two lazily computed values, chosen by the kind fixed at construction.
 */
package com.miui.personalassistant.travelservice.focusnotification;

import com.miui.personalassistant.utils.DeviceUtil2;

public final class FocusTaskSupplier implements functions.ActionCallback {
    public final int kind;

    public FocusTaskSupplier(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        // Kind 0 gives a new TravelArrivalTimeProvider on each call. Any other kind gives Boolean
        // true when dark mode is off and false when it is on.
        switch (this.kind) {
            case 0:
                return new TravelArrivalTimeProvider();
            default:
                return Boolean.valueOf(!DeviceUtil2.isDarkMode());
        }
    }
}
