/*
 * Wraps a PickerSearchCenterDelegate as a Callback: each value passed to invoke is cast to
 * SearchCenterDataStatus and handed, with the delegate, to a delegate helper whose result is
 * returned; other value types throw ClassCastException.
 */
package com.miui.personalassistant.picker.business.search.fragment.delegate;

import com.miui.personalassistant.picker.business.search.viewmodel.SearchCenterDataStatus;

import functions.Callback;

public final class SearchCenterStatusHandler implements Callback {
    public final PickerSearchCenterDelegate delegate;

    public SearchCenterStatusHandler(PickerSearchCenterDelegate pickerSearchCenterDelegate) {
        this.delegate = pickerSearchCenterDelegate;
    }

    @Override
    public final Object invoke(Object status) {
        return PickerSearchCenterDelegate.onViewCreated$lambda9(this.delegate, (SearchCenterDataStatus) status);
    }
}
