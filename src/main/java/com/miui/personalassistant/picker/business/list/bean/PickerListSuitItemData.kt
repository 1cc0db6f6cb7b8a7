/*
 * Holds light and dark preview URLs plus an optional group name and id.
 */
package com.miui.personalassistant.picker.business.list.bean

data class PickerListSuitItemData @JvmOverloads constructor(
    val lightPreviewUrl: String? = null,
    val darkPreviewUrl: String? = null,
    val groupName: String? = null,
    val groupId: Int? = null
)
