/*
 * LiveData observer that routes each value by type. For type 0 the held function must be a
 * DetailIntegerHandler and goes to PickerDetailFragment.initViewPagerCallback with the value. Any
 * other type needs an AiCtaObserver and invokes it.
 */
package com.miui.personalassistant.picker.business.detail;

import androidx.lifecycle.Observer;

import com.miui.personalassistant.service.travel.viewmodel.AiCtaObserver;

import functions.ValueFunction;

public final class DetailObserver implements Observer {

    public DetailObserver(int i, ValueFunction valueFunction) {
        this.type = i;
        this.type2 = valueFunction;
    }

    public final ValueFunction type2;
    public final int type;

    @Override
    public final void onChanged(Object obj) {
        switch (type) {
            case 0:
                PickerDetailFragment.initViewPagerCallback((DetailIntegerHandler) type2, obj);
                return;
            default:
                ((AiCtaObserver) type2).invoke(obj);
                return;
        }
    }
}
