package com.miui.personalassistant.picker.business.category

import com.miui.personalassistant.picker.bean.PickerFilterListContentItem

data class CategoryFilterItem(
    val name: String? = null,
    val value: String? = null,
    val icon: String? = null,
    val type: Int? = null
) {
    /**
     * Maps field by field; null values pass through as they are.
     */
    fun toFilterContentItem(): PickerFilterListContentItem {
        return PickerFilterListContentItem(
            name = name,
            icon = icon,
            value = value,
            type = type
        )
    }
}
