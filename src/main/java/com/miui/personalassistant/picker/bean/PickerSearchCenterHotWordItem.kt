package com.miui.personalassistant.picker.bean

import com.miui.personalassistant.picker.business.list.bean.PickerListItem

/**
 * @Description 热搜项实体
 */
data class PickerSearchCenterHotWordItem(
    var data: MutableList<PickerHotWordItemEntity>? = null,
    override val itemType: Int = SEARCH_CENTER_ITEM_HOT_WORD
) : PickerListItem
