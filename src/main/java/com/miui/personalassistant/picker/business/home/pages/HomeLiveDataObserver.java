/*
 * LiveData observer whose untyped target and expected value depend on the type code. Type 0 treats
 * the target as a PickerHomeFragment and the value as an Integer; any other type hands the value
 * to a BindFailLogger.
 */
package com.miui.personalassistant.picker.business.home.pages;

import androidx.lifecycle.Observer;

import com.miui.personalassistant.service.travel.util.BindFailLogger;

public final class HomeLiveDataObserver implements Observer<Object> {
    public final int type;
    public final Object target;

    public HomeLiveDataObserver(Object obj, int type) {
        this.type = type;
        this.target = obj;
    }

    @Override
    public final void onChanged(Object value) {
        switch (this.type) {
            case 0:
                // The unchecked cast to Integer means LiveData observed with type 0 must emit
                // Integer values or null.
                PickerHomeFragment.onIntValueChanged((PickerHomeFragment) this.target, (Integer) value);
                return;
            default:
                ((BindFailLogger) this.target).invoke(value);
                return;
        }
    }
}
