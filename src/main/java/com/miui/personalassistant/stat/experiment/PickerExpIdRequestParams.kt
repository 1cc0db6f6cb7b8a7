/*
 * Request payload holding the action type; its default of zero is the picker type.
 */
package com.miui.personalassistant.stat.experiment

data class PickerExpIdRequestParams(
    val actionType: Int = 0
)
