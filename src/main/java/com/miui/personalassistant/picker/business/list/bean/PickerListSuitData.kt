/*
 * Holds one suit list entry: an optional head plus nested rows of suit items, with item type
 * defaulting to 1000.
 */
package com.miui.personalassistant.picker.business.list.bean

import com.miui.personalassistant.picker.business.list.bean.PickerListItem

data class PickerListSuitData @JvmOverloads constructor(
    val head: PickerListSuitHead? = null,
    val dataList: List<List<PickerListSuitItemData>>? = null,
    override val itemType: Int = 1000
): PickerListItem
