/*
 * Observed filter page state: option rows, selected indices, and an implStyle that can be
 * reassigned.
 */
package com.miui.personalassistant.picker.bean

data class PickerFilterPageObserveData(
    // 选项
    val options: List<List<PickerFilterListContentItem>>,
    val selectIndex: List<Int>,
    var implStyle: Int?
)
