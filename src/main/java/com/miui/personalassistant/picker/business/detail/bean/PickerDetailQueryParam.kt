package com.miui.personalassistant.picker.business.detail.bean

/**
 * apiversion defaults to 3; supportIntentService can still be changed after construction.
 */
data class PickerDetailQueryParam(
    val apiversion: Int = 3,
    val info: PickerDetailQueryParamInfo,
    val supportPay: Boolean? = null,
    var supportIntentService: Boolean = false,
)
