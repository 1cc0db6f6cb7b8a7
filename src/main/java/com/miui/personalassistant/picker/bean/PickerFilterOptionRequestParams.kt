/*
 * Request body wrapping the filter-option query info; apiVersion defaults to 1 and
 * supportIntentService to false.
 */
package com.miui.personalassistant.picker.bean

data class PickerFilterOptionRequestParams(
    val info: PickerFilterOptionsReqInfo,
    val apiVersion: Int = 1,
    val supportPay: Boolean? = null,
    val supportIntentService: Boolean? = false,
)
