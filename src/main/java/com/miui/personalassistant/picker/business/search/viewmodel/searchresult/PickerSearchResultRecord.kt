/*
 * An immutable summary of one search load or paging step; the last three flags have no defaults
 * and must always be given.
 */
package com.miui.personalassistant.picker.business.search.viewmodel.searchresult

data class PickerSearchResultRecord (
    val searchType:Int = 0,
    val isPaging: Boolean = false,
    val responseCode: Int = 0,
    val pagingStart:Int = 0,
    val pagingCount:Int = 0,
    val actualHasNext:Boolean,
    val isSearchWidgetSuccessful:Boolean,
    val isSearchWidgetHasNext:Boolean
)
