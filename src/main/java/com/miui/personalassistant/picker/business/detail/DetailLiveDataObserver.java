package com.miui.personalassistant.picker.business.detail;

import androidx.lifecycle.Observer;

import com.miui.personalassistant.picker.fragment.BasicFragment;

/**
 * LiveData observer chosen by id. Id 0 passes the change to initViewPagerCallback with a
 * PickerCallbackLambda target, and any other id forwards an Integer action to a BasicFragment.
 */
public final class DetailLiveDataObserver implements Observer {
    public final int id;
    public final Object target;

    public DetailLiveDataObserver(Object obj, int id) {
        this.id = id;
        this.target = obj;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.id) {
            case 0:
                PickerDetailFragment.initViewPagerCallback((PickerCallbackLambda) this.target, obj);
                return;
            default:
                // The observed value must be an Integer here; a null value reaches
                // forwardFragmentAction unchanged.
                BasicFragment.forwardFragmentAction((BasicFragment) this.target, (Integer) obj);
                return;
        }
    }
}
