package com.miui.personalassistant.picker.business.list.bean

/**
 * Wraps [PickerListAppRequestParams] with additional request params:
 * @property apiversion [Int]
 * @property source [Int]
 * @property supportPay [Boolean]
 * @property supportIntentService [Boolean]
 */
data class PickerListAppRequestParamsHolder @JvmOverloads constructor(
    val info: PickerListAppRequestParams,
    val apiversion: Int = 1,
    val source: Int = 0,
    var supportPay: Boolean? = null,
    var supportIntentService: Boolean = false
)
