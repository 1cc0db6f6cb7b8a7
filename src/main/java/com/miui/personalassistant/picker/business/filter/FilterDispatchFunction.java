/*
 * Binds a target and an integer kind into one ValueFunction whose invoke forwards to a static
 * method and returns its result. Kind 0 updates a PickerFilterFragment's filter options from
 * PickerFilterPageObserveData, and any other kind handles a modify click on a PickerDetailAdapter
 * for the given View.
 */
package com.miui.personalassistant.picker.business.filter;

import android.view.View;

import com.miui.personalassistant.picker.bean.PickerFilterPageObserveData;
import com.miui.personalassistant.picker.business.detail.adapter.PickerDetailAdapter;

import functions.ValueFunction;

public final class FilterDispatchFunction implements ValueFunction {
    public final int kind;
    public final Object target;

    /**
     * The target comes first and the kind second here, the reverse of FilterChangeObserver's
     * constructor.
     */
    public FilterDispatchFunction(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // functions.ValueFunction
    public final Object invoke(Object value) {
        int currentKind = kind;
        Object currentTarget = target;
        switch (currentKind) {
            case 0:
                return PickerFilterFragment.updateFilterOptions((PickerFilterFragment) currentTarget, (PickerFilterPageObserveData) value);
            default:
                return PickerDetailAdapter.onModifyClick((PickerDetailAdapter) currentTarget, (View) value);
        }
    }
}
