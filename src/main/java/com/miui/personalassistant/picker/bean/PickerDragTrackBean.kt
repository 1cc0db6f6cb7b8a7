/*
 * Records a drag's module and element positions, plus optional template info.
 */
package com.miui.personalassistant.picker.bean

import com.miui.personalassistant.picker.repository.response.PickerStreamTemplate

data class PickerDragTrackBean(
    val modulePos: Int,
    val elementPos: Int,
    val info: PickerStreamTemplate.GeneralTemplateInfo?
)
