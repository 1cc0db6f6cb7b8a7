/*
 * Holds two observable events for search: page state codes and per-load result records.
 */
package com.miui.personalassistant.picker.business.search.viewmodel.searchresult

import lifecycle.event.SingleLiveEvent

class SearchLiveDataHolder {
    val mPageStateLiveData = SingleLiveEvent<Int>()
    val mLoadResultLiveData = SingleLiveEvent<PickerSearchResultRecord>()
}
