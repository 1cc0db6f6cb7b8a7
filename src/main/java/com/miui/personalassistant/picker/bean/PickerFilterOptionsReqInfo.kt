/*
 * Query info with a required channel, while implUniqueCode and implStyle default to null.
 */
package com.miui.personalassistant.picker.bean

data class PickerFilterOptionsReqInfo(
    val channel: Int,
    val implUniqueCode: String? = null,
    val implStyle: Int? = null
)
