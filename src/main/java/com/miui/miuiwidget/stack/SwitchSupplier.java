/*
 * Returns an object picked by kind on each invoke: the result of
 * AbstractStackLayout.createFollowHandConfig for 0, a new PickerDetailRefreshAnimHelper for 1, and
 * a new SingleLiveEvent for any other kind.
 */
package com.miui.miuiwidget.stack;

import functions.NoArgSupplier;

import com.miui.personalassistant.picker.business.detail.PickerDetailFragment;

import lifecycle.event.SingleLiveEvent;

public final class SwitchSupplier implements NoArgSupplier {
    public final int kind;

    public SwitchSupplier(int i) {
        this.kind = i;
    }

    @Override // supplier.NoArgSupplier
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return AbstractStackLayout.createFollowHandConfig();
            case 1:
                return new com.miui.personalassistant.picker.business.detail.utils.PickerDetailRefreshAnimHelper();
            default:
                return new SingleLiveEvent<>();
        }
    }
}
