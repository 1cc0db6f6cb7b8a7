package com.miui.personalassistant.picker.business.list.bean

import com.miui.personalassistant.picker.business.list.bean.PickerListItem

/**
 * wrap one or two [PickerListMaMlData].
 * ```
 *  when
 *  1.leftData is null -> item type -1
 *  2.rightData is null -> item type from leftData's style (3, 5, 1 or -1)
 *  3. else -> item type from leftData's style (2, 4 or -1)
 * ```
 */
data class PickerListMaMlDataWrapper @JvmOverloads constructor(
    val leftData: PickerListMaMlData? = null,
    val rightData: PickerListMaMlData? = null,
    override val itemType: Int = if (leftData == null) {
        -1
    } else if (rightData == null) {
        when (leftData.style) {
            1, 6, 5 -> 3
            7 -> 5
            2 -> 1
            else -> -1
        }
    } else {
        // Paired rows map styles 1, 5 and 6 to 2 and style 7 to 4; style 2 has no paired type and
        // yields -1.
        when (leftData.style) {
            1, 6, 5 -> 2
            7 -> 4
            else -> -1
        }
    },
) : PickerListItem
