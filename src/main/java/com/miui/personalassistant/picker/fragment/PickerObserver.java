/*
 * Routes an observed value to one of two targets, chosen by type. Type 0 reports a fold status
 * change to a BasicFragment; any other type hands the value to a MedicineCallback.
 */
package com.miui.personalassistant.picker.fragment;

import androidx.lifecycle.Observer;

import com.miui.personalassistant.device.DeviceScreenMode;
import com.miui.personalassistant.service.zalneza.medicine.page.MedicineCallback;

public final class PickerObserver implements Observer {
    // Selects which target handles the observed value.
    public final int type;

    public final Object target;

    public PickerObserver(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object value) {
        switch (this.type) {
            case 0:
                ((BasicFragment) this.target).observeFoldStatusChange(value == DeviceScreenMode.NormalScreen.INSTANCE);
                return;
            default:
                ((MedicineCallback) this.target).invoke(value);
                return;
        }
    }
}
