/*
 * Pairs a left and a right suit item into one list entry; either may be null, and item type
 * defaults to 1000.
 */
package com.miui.personalassistant.picker.business.list.bean

import com.miui.personalassistant.picker.business.list.bean.PickerListItem

data class PickerListSuitItemWrapper @JvmOverloads constructor(
    val leftData: PickerListSuitItemData? = null,
    val rightData: PickerListSuitItemData? = null,
    override val itemType: Int = 1000
): PickerListItem
