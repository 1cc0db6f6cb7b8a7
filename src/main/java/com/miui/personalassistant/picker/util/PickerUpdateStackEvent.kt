/*
 * Carries a stack id, its item list and whether the deletion came from dragging.
 */
package com.miui.personalassistant.picker.util

import com.miui.personalassistant.widget.entity.ItemInfo

data class PickerUpdateStackEvent(
    val stackId: Int,
    val cardItemInfoList: List<ItemInfo>,
    val deleteFromDrag: Boolean
)
