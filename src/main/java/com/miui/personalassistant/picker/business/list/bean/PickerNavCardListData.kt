/*
 * Holds a nav card's uuid, type and property; every field is mutable.
 */
package com.miui.personalassistant.picker.business.list.bean

data class PickerNavCardListData(
    var cardUuid: String,
    var cardType: Int,
    var property: PickerNavProper
)
