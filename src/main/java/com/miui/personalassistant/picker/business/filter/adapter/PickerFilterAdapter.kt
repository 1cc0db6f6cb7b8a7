package com.miui.personalassistant.picker.business.filter.adapter

import com.miui.personalassistant.picker.bean.PickerFilterListContentItem
import app.picker.filter.FilterPopupBinder
import app.picker.filter.ItemHelper

/**
 * Pairs the given item helper with the popup helper for filter items, fixing the item, popup
 * holder and popup helper types; it adds no behavior of its own.
 */
class PickerFilterAdapter(
    mItemHelper: ItemHelper<PickerFilterListContentItem>,
    popSelectItemBindHelper: PickerFilterPopupWindowHelper
) : FilterPopupBinder<PickerFilterListContentItem, PickerFilterPopupViewHolder, PickerFilterPopupWindowHelper>(
    mItemHelper,
    popSelectItemBindHelper
)
