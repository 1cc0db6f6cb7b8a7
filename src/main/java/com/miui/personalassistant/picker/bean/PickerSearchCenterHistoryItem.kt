package com.miui.personalassistant.picker.bean

import com.miui.personalassistant.picker.business.list.bean.PickerListItem
import hotword.HotWordItem

/**
 *  搜索中心的操作历史据实体类
 */
data class PickerSearchCenterHistoryItem(
    var data: List<HotWordItem>? = null,
    override val itemType: Int = SEARCH_CENTER_ITEM_HISTORY
) : PickerListItem
