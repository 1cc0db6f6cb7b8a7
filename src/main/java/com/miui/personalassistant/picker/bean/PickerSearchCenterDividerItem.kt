/*
 * A PickerListItem with no data of its own, whose itemType defaults to 1.
 */
package com.miui.personalassistant.picker.bean

import com.miui.personalassistant.picker.business.list.bean.PickerListItem

data class PickerSearchCenterDividerItem(
    override val itemType: Int = 1
) : PickerListItem
