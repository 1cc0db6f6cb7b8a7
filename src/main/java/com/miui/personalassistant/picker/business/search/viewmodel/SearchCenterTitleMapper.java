/*
 * Wraps PickerSearchCenterViewModel.isClearHistoryItem as a Kotlin Function1 over PickerListItem,
 * casting each argument before the call.
 */
package com.miui.personalassistant.picker.business.search.viewmodel;

import bean.PickerListItem;

import kotlin.jvm.functions.Function1;

public final class SearchCenterTitleMapper implements Function1 {
    @Override
    public final Object invoke(final Object obj) {
        return PickerSearchCenterViewModel.isClearHistoryItem((PickerListItem) obj);
    }
}
