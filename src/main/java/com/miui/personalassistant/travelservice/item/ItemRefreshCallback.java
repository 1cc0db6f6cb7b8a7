/*
 * Callback that refreshes its TravelItemViewBinder whenever it is invoked.
 */
package com.miui.personalassistant.travelservice.item;

import kotlin.Unit;

public final class ItemRefreshCallback implements functions.Callback {
    public final TravelItemViewBinder host;

    public ItemRefreshCallback(TravelItemViewBinder travelItemViewBinder) {
        this.host = travelItemViewBinder;
    }

    @Override
    public final Object invoke(Object obj) {
        ((Integer) obj).intValue();
        // The argument only has to be a non-null Integer, otherwise the unboxing above throws. Its
        // value does not change what refresh does.
        this.host.refresh();
        return Unit.INSTANCE;
    }
}
