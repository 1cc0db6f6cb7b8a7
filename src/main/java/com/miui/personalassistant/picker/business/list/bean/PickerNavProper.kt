/*
 * Pairs a style code with a list of PickerNavContent entries.
 */
package com.miui.personalassistant.picker.business.list.bean

data class PickerNavProper(
    var style: Int,
    var cardContentList: List<PickerNavContent>
)
