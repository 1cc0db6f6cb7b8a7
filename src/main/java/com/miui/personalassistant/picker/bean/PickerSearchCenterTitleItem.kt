package com.miui.personalassistant.picker.bean

import com.miui.personalassistant.picker.business.list.bean.PickerListItem

/**
 * @Description 搜索结果标题实体
 */
data class PickerSearchCenterTitleItem(
    var title: String? = null,
    override val itemType: Int = SEARCH_CENTER_ITEM_TITLE
) : PickerListItem
