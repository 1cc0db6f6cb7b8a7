/*
 * Same positions as the template drag record, but carrying an optional card and extension.
 */
package com.miui.personalassistant.picker.bean

import com.miui.personalassistant.picker.core.bean.Card

data class PickerDragTrackBean2(
    val modulePos: Int,
    val elementPos: Int,
    val card: Card?,
    val cardExtension: CardExtension?
)
