package com.miui.personalassistant.picker.business.search.viewmodel;

import ok.l_2;

import response.BaseResponse2;

/**
 * Adapter for a function interface: casts the argument to BaseResponse2 and hands it to the view
 * model, so any other argument type throws ClassCastException.
 */
public final class SearchCenterStateMapper implements l_2 {
    @Override // ok.l_2
    public final Object invoke(Object response) {
        return PickerSearchCenterViewModel.isHistorySectionItem((BaseResponse2) response);
    }
}
