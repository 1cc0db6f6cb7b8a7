/*
 * Mutable holder for one nav entry, using -1, empty strings or null for unset values.
 */
package com.miui.personalassistant.picker.business.list.bean

data class PickerNavContent(
    var contentUuid: String = "",
    var contentType: Int = -1,
    var baseContent: String = "",
    var expandContent: PickerNavExpandContent? = null,
    var locationInModule: Int = -1
)
