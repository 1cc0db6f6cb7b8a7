/*
 * Holds the page number for a single-suit list request; groupId defaults to null when omitted.
 */
package com.miui.personalassistant.picker.business.list.bean

data class PickerListSingleSuitRequestParams(
    val groupId: Int? = null,
    val page: Int
)
