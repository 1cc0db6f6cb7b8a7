package com.miui.personalassistant.picker.bean

import com.miui.personalassistant.picker.business.list.bean.PickerListItem

/**
 * @Description 历史记录标题
 */
data class PickerSearchCenterHistoryTitleItem(
    var title: String? = null,
    override val itemType: Int = SEARCH_CENTER_ITEM_HISTORY_TITLE
) : PickerListItem
