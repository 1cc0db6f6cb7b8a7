/*
 * Wraps the single-suit request parameters with an apiversion that defaults to 1.
 */
package com.miui.personalassistant.picker.business.list.bean

data class PickerListSingleSuitRequestParamsHolder @JvmOverloads constructor(
    val info: PickerListSingleSuitRequestParams,
    val apiversion: Int = 1
)
