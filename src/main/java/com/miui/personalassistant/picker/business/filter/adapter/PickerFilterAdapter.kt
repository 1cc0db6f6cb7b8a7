package com.miui.personalassistant.picker.business.filter.adapter

import com.miui.personalassistant.picker.bean.PickerFilterListContentItem
import filter.BaseFilterAdapter
import filter.BaseFilterItemHelper

/**
 * Pairs the picker item type with the popup holder and popup helper. Item views and popup rows
 * come from the two helpers passed in.
 */
class PickerFilterAdapter(
    mItemHelper: BaseFilterItemHelper<PickerFilterListContentItem>,
    popSelectItemBindHelper: PickerFilterPopupWindowHelper
) : BaseFilterAdapter<PickerFilterListContentItem, PickerFilterPopupViewHolder, PickerFilterPopupWindowHelper>(
    mItemHelper,
    popSelectItemBindHelper
)
