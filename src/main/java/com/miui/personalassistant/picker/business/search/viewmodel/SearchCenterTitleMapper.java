package com.miui.personalassistant.picker.business.search.viewmodel;

import bean.PickerListItem;

import nk.l_2;

/**
 * The input must be a PickerListItem; any other type throws ClassCastException.
 */
public final class SearchCenterTitleMapper implements l_2 {
    @Override
    public final Object invoke(final Object obj) {
        return PickerSearchCenterViewModel.isClearHistoryItem((PickerListItem) obj);
    }
}
