/*
 * Supplies one of two values on demand, chosen by the kind fixed at construction. Kind 0 builds a
 * PickerDetailService from the repository's application through ServiceLocator. Any other kind
 * formats a travel toast string through a fragment.
 */
package com.miui.personalassistant.backscreen.detail.data.repository;

import com.miui.personalassistant.R;
import com.miui.personalassistant.picker.business.detail.service.PickerDetailService;
import com.miui.personalassistant.service.travel.base.BaseAllaDorFragment;

import functions.ActionCallback;

import network.ServiceLocator;

public final class DetailRepositorySupplier implements ActionCallback {
    public final int kind;
    /**
     * Its type must match kind. The cast happens only inside invoke, so a mismatched pair fails
     * with ClassCastException there, not at construction.
     */
    public final Object target;

    public DetailRepositorySupplier(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // callback.ActionCallback
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return ServiceLocator.of(((BackScreenDetailRepository) this.target).application).create(PickerDetailService.class);
            default:
                // Any kind other than 0 expects a BaseAllaDorFragment target. Both format
                // arguments are 30.
                return ((BaseAllaDorFragment) this.target).getString(R.string.pa_travel_manual_toast_check_dept_date, 30, 30);
        }
    }
}
