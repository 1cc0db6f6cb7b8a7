/*
 * Wraps suit request parameters together with an api version that defaults to 1.
 */
package com.miui.personalassistant.picker.business.list.bean

data class PickerListSuitsRequestParamsHolder @JvmOverloads constructor(val info: PickerListSuitsRequestParams, val apiversion: Int = 1)
