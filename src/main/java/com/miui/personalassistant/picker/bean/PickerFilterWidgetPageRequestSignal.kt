/*
 * Wraps the request parameters with an API version that defaults to 2, plus two nullable feature
 * flags.
 */
package com.miui.personalassistant.picker.bean

/**
 * supportPay has no default, so every caller must pass it, even as null.
 */
data class PickerFilterWidgetPageRequestSignal(
    val apiVersion: Int = 2,
    val info: PickerFilterWidgetPageRequestParams,
    var supportPay: Boolean?, // 是否支持付费控件
    var supportIntentService: Boolean? = false // 是否支持意图控件
)
