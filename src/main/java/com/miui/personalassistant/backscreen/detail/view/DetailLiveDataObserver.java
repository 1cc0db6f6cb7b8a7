/*
 * Routes each LiveData value to one of three handlers, chosen by the kind fixed at construction.
 * Kind 0 renders a ButtonState, kind 1 forwards a DeviceScreenMode to a BasicFragment, and any
 * other kind hands the raw value to a FoodLoginCallback.
 */
package com.miui.personalassistant.backscreen.detail.view;

import androidx.lifecycle.Observer;

import com.miui.personalassistant.backscreen.detail.viewmodel.BackScreenDetailViewModel.ButtonState;
import com.miui.personalassistant.device.DeviceScreenMode;
import com.miui.personalassistant.picker.fragment.BasicFragment;
import com.miui.personalassistant.service.zalneza.food.page.FoodFragment;
import com.miui.personalassistant.service.zalneza.food.page.FoodLoginCallback;

public final class DetailLiveDataObserver implements Observer {
    public final int kind;
    /**
     * Must have the type that kind expects. The cast happens in onChanged, so a mismatch throws on
     * the first change instead of at construction.
     */
    public final Object target;

    public DetailLiveDataObserver(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0:
                ((ButtonStateRenderer) this.target).invoke((ButtonState) obj);
                return;
            case 1:
                // Static helper that takes the fragment explicitly; the value must be a
                // DeviceScreenMode.
                BasicFragment.forwardFoldStatus((BasicFragment) this.target, (DeviceScreenMode) obj);
                return;
            default:
                int defaultType = FoodFragment.DEFAULT_TYPE;
                ((FoodLoginCallback) this.target).invoke(obj);
                return;
        }
    }
}
