/*
 * Top-level request body that wraps the payload with an API version, one by default.
 */
package com.miui.personalassistant.stat.experiment

data class PickerExpIdRequestParamsHolder @JvmOverloads constructor(
    val apiversion: Int = 1,
    val info: PickerExpIdRequestParams
)
