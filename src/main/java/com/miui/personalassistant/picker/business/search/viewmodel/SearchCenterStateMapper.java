/*
 * Kotlin one-argument function that casts its input to BaseResponse2 and returns
 * PickerSearchCenterViewModel.isHistorySectionItem's result for it.
 */
package com.miui.personalassistant.picker.business.search.viewmodel;

import kotlin.jvm.functions.Function1;

import response.BaseResponse2;

public final class SearchCenterStateMapper implements Function1 {
    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object response) {
        return PickerSearchCenterViewModel.isHistorySectionItem((BaseResponse2) response);
    }
}
